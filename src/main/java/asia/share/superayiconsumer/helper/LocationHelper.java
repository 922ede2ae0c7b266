package asia.share.superayiconsumer.helper;

public class LocationHelper {

	private static final double EARTH_RADIUS_M = 6378137;

	/**
	 * Great-circle distance in metres between two points given in degrees, longitude first.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinLat = Math.sin((radLat2 - radLat1) / 2);
		double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double a = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}
}
