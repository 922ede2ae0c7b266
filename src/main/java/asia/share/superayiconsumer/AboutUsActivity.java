/*
 * Shows the about screen, with the installed version name in a label, and sends taps on four views
 * through one click handler. The update row shows the indicator and runs
 * UpdateService.isUpdateCheck on a background thread. Back on the UI thread, the task dismisses
 * the indicator and picks one of three dialogs from the returned code. Confirming the update
 * dialog starts a download through the same UpdateService instance. The two info rows hand off to
 * ActivityController, and the back button finishes the activity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.UpdateService;
import asia.share.superayiconsumer.view.Indicator;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	TextView titleTv;
	ImageButton backBtn;
	RelativeLayout updateBtn;
	RelativeLayout aboutUsBtn;
	RelativeLayout superayiBtn;
	TextView versionName;

	Indicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		// Created in onCreate so that onClick can show it from the first tap on.
		indicator = new Indicator(this);
		updateBtn = (RelativeLayout) findViewById(R.id._UPDATE_BTN);
		updateBtn.setOnClickListener(this);

		aboutUsBtn = (RelativeLayout) findViewById(R.id._ABOUTUS_BTN);
		aboutUsBtn.setOnClickListener(this);

		superayiBtn = (RelativeLayout) findViewById(R.id._SUPERAYI_BTN);
		superayiBtn.setOnClickListener(this);

		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id._TiTLE_BAR);
		titleTv.setText("关于我们");
		versionName = (TextView) findViewById(R.id._VERSION_NAME);

		// Reads the version name of this app's own package; if the lookup throws, the label keeps
		// its layout text and only a stack trace is printed.
		try {
			versionName.setText("V."
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are compared by identity with the fields set in onCreate, so a click from any
		// other view does nothing.
		if (v == updateBtn) {
			// Final so that the background task and the confirm callback both use this one
			// instance.
			final UpdateService updateService = new UpdateService(this);
			indicator.show();
			AsyncTask<String, String, Integer> task = new AsyncTask<String, String, Integer>() {

				@Override
				protected Integer doInBackground(String... params) {
					// Runs off the main thread; the returned code reaches onPostExecute on the
					// main thread.
					return updateService.isUpdateCheck();
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// Dismissed before the branch runs, so the indicator goes away whichever
					// dialog follows.
					indicator.dismiss();
					if (result == UpdateService.UPDATE_AVAILABLE) {
						DialogConfirmCancelUtil dialogConfirmCancelUtil = new DialogConfirmCancelUtil(
								AboutUsActivity.this, R.style.custom_alert_dialog_style,
								R.layout.custom_opengps_dialog, "APP 更新通知", "超级阿姨 推出了更新包！\r\n请点击 “确认”",
								new DialogConfirmCancelUtil.DialogConfirmCallback() {
									@Override
									public void onConfirmClicked() {
										updateService.startDownload("https://downloads.example/apk/kehu.apk");
									}
								}, new DialogConfirmCancelUtil.DialogCancelCallback() {
									@Override
									public void onCancelClicked() {
									}
								});
						// Back cannot dismiss this dialog, so it closes only through its buttons;
						// the cancel callback is empty.
						dialogConfirmCancelUtil.setCancelable(false);
						dialogConfirmCancelUtil.show();
					} else if (result == UpdateService.UP_TO_DATE) {
						DialogUtil dialogUtil = new DialogUtil(AboutUsActivity.this,
								R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
								"已经是最新版本了！");
						dialogUtil.setCanceledOnTouchOutside(false);
						dialogUtil.show();
					} else {
						DialogUtil dialogUtil = new DialogUtil(AboutUsActivity.this,
								R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
								"检测新版本失败！");
						dialogUtil.setCanceledOnTouchOutside(false);
						dialogUtil.show();
					}
				}
			};
			task.execute();
		} else if (v == aboutUsBtn) {
			ActivityController.toggleAboutUsWebActivity(this);
		} else if (v == superayiBtn) {
			ActivityController.toggleSuperayiWebActivity(this);
		} else if (v == backBtn) {
			finish();
		}
	}

}
