// Stands in for the Baidu location SDK's LocationClient (the device's positioning): the fix is read from the JVM system properties stub.location.lat and stub.location.lng (Baidu bd09ll).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Delivers one fix to the listeners on the main thread, unless stopped first. With no fix set
	 * nothing is delivered. With address type "all" the address is that of the nearest place of
	 * places.json (none beyond 50 km). The accuracy is 30 m.
	 */
	public void start() {
		started = true;
		String lat = System.getProperty("stub.location.lat");
		String lng = System.getProperty("stub.location.lng");
		if (lat == null || lng == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(lng);
		location.radius = 30f;
		Places.Place p = option != null && "all".equals(option.addrType)
				? Places.nearest(location.latitude, location.longitude) : null;
		if (p != null) {
			Matcher m = Pattern.compile("(.*?)(\\d+号)?").matcher(p.address);
			m.matches();
			location.city = p.city;
			location.district = p.district;
			location.street = m.group(1);
			location.streetNumber = m.group(2) == null ? "" : m.group(2);
			location.addrStr = p.fullAddress();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
