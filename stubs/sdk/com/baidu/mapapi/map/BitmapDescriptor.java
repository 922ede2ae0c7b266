// Stands in for the Baidu map SDK's BitmapDescriptor (an image for the map, here its resource id).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
