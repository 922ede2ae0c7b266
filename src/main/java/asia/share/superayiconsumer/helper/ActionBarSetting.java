/*
 * Replaces an action bar's home icon and title with a custom view inflated from a layout resource,
 * and can also set the bar's background. The three methods run the same steps and differ only in
 * the ActionBar type they accept and the LayoutParams and constant classes they use, so a change
 * to one usually needs the same change in the others.
 */
package asia.share.superayiconsumer.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

public class ActionBarSetting {

	public static void setActionBar(ActionBar actionBar, Activity activity,
			int titleBarId, int drawableId) {

		// Passing -1 as drawableId keeps the bar's current background.
		if (drawableId != -1) {
			actionBar.setBackgroundDrawable(activity.getResources()
					.getDrawable(drawableId));
		}
		// The view is inflated without a parent, so size and gravity from the layout's root are
		// dropped. These params make it fill the bar and centre it instead.
		android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View viewTitleBar = activity.getLayoutInflater().inflate(titleBarId,
				null);
		actionBar.setCustomView(viewTitleBar, lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions(int) replaces every display flag, so custom-view display is left as
		// the only option switched on.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	public static void setSupportActionBar(
			android.support.v7.app.ActionBar actionBar, Activity activity,
			int titleBarId, int drawableId) {
		if (drawableId != -1) {
			actionBar.setBackgroundDrawable(activity.getResources()
					.getDrawable(drawableId));
		}
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		View viewTitleBar = activity.getLayoutInflater().inflate(titleBarId,
				null);
		actionBar.setCustomView(viewTitleBar, lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM
				| android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * Despite its name, this overload takes the platform ActionBar. It reads MATCH_PARENT and
	 * DISPLAY_SHOW_CUSTOM from the support classes, which hold the same values as the platform
	 * ones.
	 */
	public static void setSupportActionBar(
			ActionBar actionBar, Activity activity,
			int titleBarId, int drawableId) {
		if (drawableId != -1) {
			actionBar.setBackgroundDrawable(activity.getResources()
					.getDrawable(drawableId));
		}
		android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		View viewTitleBar = activity.getLayoutInflater().inflate(titleBarId,
				null);
		actionBar.setCustomView(viewTitleBar, lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM
				| android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);

	}
}
