/*
 * One map point stored as float longitude and latitude; the constructor takes longitude first,
 * then latitude.
 */
package asia.share.superayiconsumer.object;

//存储所有点坐标, 用于绘制遮罩
    public class BaiduMapMask {
        public float longitude, latitude;

        public BaiduMapMask(float longitude, float latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
