// Stands in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and my-location data, pans by a drag;
// draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final double METRES_PER_DEGREE = 111320;
	private final UiSettings uiSettings = new UiSettings();
	/** A new map shows Beijing (Tiananmen) at zoom 12. */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMapStatusChangeListener listener;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MyLocationConfiguration myLocationConfiguration;
	boolean myLocationEnabled;
	MyLocationData myLocationData;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	/** Moves the map at once; the listener hears start, change and finish before this returns. */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target != null ? update.target : mapStatus.target, update.zoom);
		if (listener != null) {
			listener.onMapStatusChangeStart(mapStatus);
			listener.onMapStatusChange(mapStatus);
			listener.onMapStatusChangeFinish(mapStatus);
		}
	}

	/**
	 * A drag of the map by (dx, dy) screen pixels: the content follows the finger, so the centre moves the other way,
	 * at 2^(18 - zoom) metres a pixel. The listener hears the start on the first move and each change.
	 */
	void pan(float dx, float dy, boolean first) {
		double metres = Math.pow(2, 18 - mapStatus.zoom);
		LatLng t = mapStatus.target;
		double lat = t.latitude + dy * metres / METRES_PER_DEGREE;
		double lng = t.longitude - dx * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(t.latitude)));
		mapStatus = new MapStatus(new LatLng(lat, lng), mapStatus.zoom);
		if (listener != null) {
			if (first) listener.onMapStatusChangeStart(mapStatus);
			listener.onMapStatusChange(mapStatus);
		}
	}

	/** The finger lifts: the map comes to rest. */
	void endPan() {
		if (listener != null) listener.onMapStatusChangeFinish(mapStatus);
	}

	/** There is no animation: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** Removes all overlays. */
	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}
}
