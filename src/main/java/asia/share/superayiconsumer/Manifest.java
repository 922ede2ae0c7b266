/*
 * Permission name strings, grouped under a nested permission class so code can refer to them by
 * constant.
 */
package asia.share.superayiconsumer;

public final class Manifest {
	 public static final class permission {
	        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
	        public static final String C2D_MESSAGE="asia.share.superayiconsumer.permission.C2D_MESSAGE";
	    }
	
}
