package asia.share.superayiconsumer.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen size and density, the soft keyboard, and small checks on input and the network.
 */
public class AndroidSettingHelper {

	private static int screenWidth;
	private static int screenHeight;

	/**
	 * Keeps the size of the root layout measured at start-up for getScreenWidth/getScreenHeight.
	 */
	public static void setScreen(int width, int height, Activity activity) {
		screenWidth = width;
		screenHeight = height;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * The screen density in dots per inch (160 for mdpi), as a float so that callers divide
	 * without truncation.
	 */
	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().densityDpi;
	}

	public static void closeInputKeyBoard(View view, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openInputKeyBoard(View view, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Sets the text and puts the cursor after its last character.
	 */
	public static void setEditTextStringWithSelection(EditText editText, String text) {
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}

	/**
	 * A mainland mobile number: 11 digits, starting with 13 to 19.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber.matches("1[3-9]\\d{9}");
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isWebAvailable(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
