/*
 * Returns the distance in kilometres between two points, using LocationHelper, or 0 when that call
 * throws.
 */
package asia.share.superayiconsumer.util;

import android.app.Activity;

import asia.share.superayiconsumer.helper.LocationHelper;

public class DistanceUtil {
	/**
	 * 获取经纬度距离（公里）
	 */
	public static double getDistance(double lat, double lng, double lat1, double lng1, Activity activity) {
		double dis = 0;
		try {
			// Arguments go in longitude, latitude order; the result is divided by 1000, e.g. 2500
			// gives 2.5.
			dis = LocationHelper.getDistance(lng, lat, lng1, lat1) / 1000;
		} catch (Exception e) {
		}

		return dis;
	}
}
