// Stand-in only (no counterpart in the Baidu SDKs): the place list places.json that the stand-ins for Baidu's search and location servers answer from.
package com.baidu.mapapi.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

	/** A place of the list; address is the part after city and district, e.g. 深南大道9037号. */
	public static class Place {
		public final String name, city, district, address;
		public final double lat, lng;

		Place(JSONObject o) throws Exception {
			name = o.getString("name");
			city = o.getString("city");
			district = o.getString("district");
			address = o.getString("address");
			lat = o.getDouble("lat");
			lng = o.getDouble("lng");
		}

		public String fullAddress() {
			return city + district + address;
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			try {
				InputStream in = Places.class.getResourceAsStream("places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray a = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
				List<Place> list = new ArrayList<Place>();
				for (int i = 0; i < a.length(); i++) {
					list.add(new Place(a.getJSONObject(i)));
				}
				all = list;
			} catch (Exception e) {
				throw new RuntimeException("places.json", e);
			}
		}
		return all;
	}

	/** Distance in metres (flat-earth approximation, good for a city). */
	public static double distance(Place p, double lat, double lng) {
		double dy = (lat - p.lat) * 111000;
		double dx = (lng - p.lng) * 111000 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** The places within radius metres of the point, nearest first. */
	public static List<Place> nearby(final double lat, final double lng, double radius) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(p, lat, lng) <= radius) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		return list;
	}

	/** The nearest place within 50 km, or null (no data outside the listed cities). */
	public static Place nearest(double lat, double lng) {
		List<Place> list = nearby(lat, lng, 50000);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The places whose name contains text (with byAddress also those whose address contains text
	 * or whose name or address text contains), those of the given city first. Empty text finds
	 * nothing.
	 */
	public static List<Place> find(String text, String city, boolean byAddress) {
		List<Place> found = new ArrayList<Place>();
		List<Place> elsewhere = new ArrayList<Place>();
		if (text == null || text.length() == 0) {
			return found;
		}
		for (Place p : all()) {
			if (p.name.contains(text) || byAddress && (p.fullAddress().contains(text)
					|| text.contains(p.name) || text.contains(p.address))) {
				if (city != null && (city.startsWith(p.city) || p.city.startsWith(city))) {
					found.add(p);
				} else {
					elsewhere.add(p);
				}
			}
		}
		found.addAll(elsewhere);
		return found;
	}
}
