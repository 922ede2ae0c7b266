package asia.share.superayiconsumer.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import asia.share.superayiconsumer.model.Global;

/**
 * The source (订单来源) sent with every new order: the channel the app was distributed through.
 */
public class SourceHelper {

	private static final String DEFAULT_SOURCE = "android";

	/**
	 * The application's meta-data "source" from the manifest, or "android" when it has none.
	 */
	public static String getSource(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString(Global.SOURCE) != null) {
				return info.metaData.getString(Global.SOURCE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_SOURCE;
	}
}
