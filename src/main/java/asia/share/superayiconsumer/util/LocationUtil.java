/*
 * Converts latitude/longitude pairs between the GCJ-02 and BD-09 systems by treating the point as
 * polar coordinates. The forward direction perturbs radius and angle with small sine and cosine
 * terms, then adds fixed offsets. The reverse is approximate rather than exact, because its
 * perturbations are computed from the shifted point.
 */
package asia.share.superayiconsumer.util;

import asia.share.superayiconsumer.object.Location;

/**
 * 坐标变换工具类
 */
public class LocationUtil {

    private static final double x_pi = 52.35987755982988;

    /**
     * 国测局到百度
     * @param lat 纬度
     * @param lon 经度
     * @return 百度的坐标
     */
    public static Location convertGCJ02ToBD09(double lat, double lon) {
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        return new Location(tempLat, tempLon);
    }

    /**
     * 百度到国测局
     * @param lat 纬度
     * @param lon 经度
     * @return 国测局的坐标
     */
    public static Location convertBD09ToGCJ02(double lat, double lon) {
        // The offsets are removed first and the perturbation terms are subtracted from the shifted
        // point, undoing the forward steps in reverse order.
        double tempLon = lon - 0.0065, tempLat = lat - 0.006;
        double z = Math.sqrt(tempLon * tempLon + tempLat * tempLat) - 0.00002 * Math.sin(tempLat * x_pi);
        double theta = Math.atan2(tempLat, tempLon) - 0.000003 * Math.cos(tempLon * x_pi);
        double lng = z * Math.cos(theta);
        double lat1 = z * Math.sin(theta);
        return new Location(lat1, lng);
    }
}
