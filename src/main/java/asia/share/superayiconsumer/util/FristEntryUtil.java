/*
 * Keeps two separate boolean flags in one private shared-preferences file, each with a setter and
 * a getter. Each getter returns true until its setter has stored a value, so a fresh install reads
 * true for both. The setters use commit, which writes the change before it returns.
 */
package asia.share.superayiconsumer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FristEntryUtil {
	public static void setFristSelectedTime(Context context, boolean isFristEntry) {
		SharedPreferences sp = context.getSharedPreferences("frist_entry", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("frist_selected_time", isFristEntry);
		editor.commit();
	}

	public static boolean getFristSelectedTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("frist_entry", Context.MODE_PRIVATE);
		return sp.getBoolean("frist_selected_time", true);
	}
	
	public static boolean getFristInsurance(Context context) {
		SharedPreferences sp = context.getSharedPreferences("frist_entry", Context.MODE_PRIVATE);
		return sp.getBoolean("frist_insurance", true);
	}
	
	public static void setFristInsurance(Context context, boolean isFristEntry) {
		SharedPreferences sp = context.getSharedPreferences("frist_entry", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("frist_insurance", isFristEntry);
		editor.commit();
	}
}
