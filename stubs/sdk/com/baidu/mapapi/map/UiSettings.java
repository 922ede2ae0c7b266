// Stands in for the Baidu map SDK's UiSettings (gesture switches; the stand-in map takes no gestures).
package com.baidu.mapapi.map;

public class UiSettings {
	boolean overlookingGesturesEnabled = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}
}
