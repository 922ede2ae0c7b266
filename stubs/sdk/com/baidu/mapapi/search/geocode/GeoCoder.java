// Stands in for the Baidu search SDK's GeoCoder (Baidu's geocoding servers): answers from the place list places.json.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers the first place (of the option's city first) whose name or address matches. */
	public void geocode(GeoCodeOption option) {
		List<Places.Place> found = Places.find(option.address, option.city, true);
		final GeoCodeResult result = found.isEmpty() ? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null)
				: new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(found.get(0).lat, found.get(0).lng));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	/**
	 * Answers the nearest place's address, and as POIs the places within 1 km (at least the
	 * nearest), nearest first. Nothing within 50 km is RESULT_NOT_FOUND.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng pt = option.location;
		Places.Place nearest = Places.nearest(pt.latitude, pt.longitude);
		final ReverseGeoCodeResult result;
		if (nearest == null) {
			result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, pt, null, null);
		} else {
			List<Places.Place> near = Places.nearby(pt.latitude, pt.longitude, 1000);
			if (near.isEmpty()) {
				near.add(nearest);
			}
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (Places.Place p : near) {
				PoiInfo poi = new PoiInfo();
				poi.address = p.fullAddress();
				pois.add(poi);
			}
			result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, pt, nearest.fullAddress(), pois);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}
}
