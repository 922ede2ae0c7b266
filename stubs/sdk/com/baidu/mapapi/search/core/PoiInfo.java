// Stands in for the Baidu search SDK's PoiInfo (a POI of a reverse geocode answer).
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String address;
}
