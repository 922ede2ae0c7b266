/*
 * Serves as the launch screen: it builds the layout, app folder and local database, then checks
 * for a newer APK on a background thread before routing to the next screen. The worker fetches the
 * server's version code with isUpdateRequired and getResponseFromUrl, then posts back through
 * mainThreadHandler to show the update dialog or go straight to initConfig. Both dialog buttons
 * and the no-update path end in initConfig, which waits 200 ms, records the screen size and opens
 * either the introduction screen (after the discount-rate fetch) or the main container, finishing
 * this activity. Errors during the check go to handleCaughtException, which clears
 * isUpdateThreadRunning so the worker posts nothing, shows a message and finishes.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.RelativeLayout;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.FileHelper;
import asia.share.superayiconsumer.model.DB;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.NetworkStateUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.UpdateService;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * The response body is expected to be a bare integer, which is compared with the installed
	 * versionCode.
	 */
	private String appVersionURL = "http://www.service.example/apk/versionCode";
	private String latestApkVersion;
	/**
	 * Passed as the "url" extra to UpdateService from both the confirm button and the notification
	 * left by the cancel button.
	 */
	private String appUpdateURL = "https://www.service.example/apk/kehu.apk";
	
	private int currentApkVersion;
	private RelativeLayout layout;
	
	public static final int progress_bar_type = 0;
	
	private ProgressDialog updateDialog;
	private final String updateDialogTitle = "APP 更新通知";
	private final String updateDialogMessage = "超级阿姨 推出了更新包！\r\n请点击 “确认” 开始更新\r\n(更新状态请查看通知栏)";
	private final String updateDialogButtonYes = "确认";
	
	private Handler mainThreadHandler;
	
	/**
	 * Cleared by destroyUpdateThread; the worker reads it only after the network call returns, so
	 * an aborted check never posts the dialog or initConfig.
	 */
	private boolean isUpdateThreadRunning = true;
	private Thread newUpdateThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initFileSystem();
		initDB();
		// Must be created here on the main thread before checkAppUpdate, because both the worker
		// and handleCaughtException post through it.
		mainThreadHandler = new Handler();
		checkAppUpdate();
	}
	
	private void checkAppUpdate() {
		newUpdateThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Blocking HTTP call, which is why this runs on a separate thread rather than the
				// main one.
				boolean updateRequired = isUpdateRequired();
				// If handleCaughtException ran during the fetch, nothing is posted and the
				// activity is left to the finish queued there.
				if(isUpdateThreadRunning) {
					mainThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(updateRequired) {
								DialogConfirmCancelUtil dialogConfirmCancelUtil =  new DialogConfirmCancelUtil(MainActivity.this, R.style.custom_alert_dialog_style, R.layout.custom_opengps_dialog, updateDialogTitle, updateDialogMessage, new DialogConfirmCancelUtil.DialogConfirmCallback() {
									
									@Override
									public void onConfirmClicked() {
										Intent intent = new Intent(MainActivity.this , UpdateService.class);
										intent.putExtra("url", appUpdateURL);
										startService(intent);
										// initConfig follows the service start, so the activity
										// still moves on while the download runs in the
										// background.
										initConfig();
									}
								}, new DialogConfirmCancelUtil.DialogCancelCallback() {
									
									@Override
									public void onCancelClicked() {
										initConfig();
										// leave a notification so the update can still be started later
										NotificationManager nm = (NotificationManager) MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
										final Intent intent = new Intent(MainActivity.this , UpdateService.class);
										intent.putExtra("url", appUpdateURL);
										// Request code 0 and flags 0; tapping the notification
										// starts UpdateService with the same URL as the confirm
										// button.
										final PendingIntent pi = PendingIntent.getService(MainActivity.this, 0, intent, 0);
										final Notification notification = new Notification.Builder(MainActivity.this).setSmallIcon(R.drawable.ic_launcher)
												.setContentTitle(getResources().getString(R.string.app_name) + "更新通知").setContentText("点击更新").setContentIntent(pi).build();
										// A fixed id of 101, so a later notify with the same id
										// replaces this notification instead of adding another.
										nm.notify(101, notification);	
									}
								});
								// With cancel disabled, back cannot dismiss the dialog; the user
								// must press a button, and both buttons lead to initConfig.
								dialogConfirmCancelUtil.setCancelable(false);
								dialogConfirmCancelUtil.show();
							} else {
								initConfig();
							}
						}
					});
				}
			}
		});
		newUpdateThread.start();
	}

	/**
	 * Returns true only when the trimmed server value parses to an int greater than the installed
	 * versionCode. For example, installed 12 and a body of "13\n" trims to "13", and 12 < 13 gives
	 * true. A null body from a failed fetch gives false. A non-numeric body goes through
	 * handleCaughtException and also returns false.
	 */
	public boolean isUpdateRequired() {
		boolean isRequired = false;

		latestApkVersion = getResponseFromUrl(appVersionURL);
		if(latestApkVersion != null) {
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentApkVersion = pInfo.versionCode;
				Log.v("currentApkVersion", currentApkVersion + "");
				// Trimming removes whitespace such as a trailing newline, which Integer.parseInt
				// would otherwise reject with NumberFormatException.
				latestApkVersion = latestApkVersion.trim();
				Log.v("latestApkVersion", latestApkVersion + "");
				if(currentApkVersion < Integer.parseInt(latestApkVersion)) {
					isRequired = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				handleCaughtException("Cannot find the version code!");
			} catch (NumberFormatException e) {
				handleCaughtException("Invalid version code received!");
			}	
		}
		return isRequired;
	}
	
	/**
	 * POSTs to the URL and returns the body as a string, or null on failure. An IOException only
	 * shows a toast and tries to turn on mobile data, so the caller goes on with null. Any other
	 * exception goes through handleCaughtException, which ends the activity.
	 */
	public String getResponseFromUrl(String url) {
		String response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();  
			HttpPost httpPost = new HttpPost(url);  
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			handleCaughtException("UnsupportedEncodingException!");
		} catch (ClientProtocolException e) {
			handleCaughtException("ClientProtocolException!");
		} catch (IOException e) {
			try {
				// This runs on the worker thread, so toasts are posted to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						PromptUtil.showShort(MainActivity.this, "正启动您的网路连线...");
					}
				});
				// If enabling mobile data throws, the nested catch replaces this message with one
				// asking the user to check the connection.
				NetworkStateUtil.setMobileDataEnabled(this, true);
			} catch (Exception e1) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						PromptUtil.showShort(MainActivity.this, "请检查您的网路连线!");
					}
				});
			}
		} catch (Exception e) {
			handleCaughtException("Unforgettable Exception!");
		}
		return response;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private void initView() {
		// Its measured size is read later in initConfig.
		layout = (RelativeLayout)findViewById(R.id._LAYOUT);
	}
	
	private void initFileSystem() {
		FileHelper.createSubfolder("SuperAYiConsumer");
	}
	
	private void initConfig() {
		// The measured size is read 200 ms later rather than at once; before layout has run,
		// getMeasuredWidth and getMeasuredHeight return 0.
		layout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AndroidSettingHelper.setScreen(layout.getMeasuredWidth(), layout.getMeasuredHeight(), MainActivity.this);
				// The stored value "T" leads to the discount-rate fetch and the introduction
				// screen; any other value goes straight to the main container.
				if(RecordDB.getRecord(getApplicationContext(), "introduction_screen").equals("T")) {
					initDiscountScore();
				} else {
					ActivityController.toggleMainContainerActivity(MainActivity.this);
					finish();
				}
			}
		}, 200);
	}
	
	/**
	 * Fetches the discount-score rate with GET and stores the "response" double in
	 * Global.discountScoreRate before opening the introduction screen. A missing or non-numeric
	 * field, or a request error, falls back to the main container. This activity finishes on every
	 * path.
	 */
	public void initDiscountScore() {
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					Global.discountScoreRate = response.getDouble("response");
					ActivityController.toggleIntroductionScreenActivity(MainActivity.this);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					ActivityController.toggleMainContainerActivity(MainActivity.this);
					finish();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				ActivityController.toggleMainContainerActivity(MainActivity.this);
				finish();
			}
		}, MainActivity.this, Global.DOMAIN + "/api/v1" + "/pricings" + "/discount_score_rate", Request.Method.GET, null,  null);
	}
	
	private void initDB() {
		// Called from onCreate before checkAppUpdate, so the record table exists before initConfig
		// reads "introduction_screen" from it.
		DB.createDB(this, "super_aunty_consumer_db");
		RecordDB.initRecordTable(getApplicationContext());
	}
	
	private void destroyUpdateThread() {
		Log.e("thread", "stop");
		// Clearing the flag first stops the worker from posting the dialog or initConfig once it
		// returns.
		isUpdateThreadRunning = false;
		if(newUpdateThread != null) {
			newUpdateThread.interrupt();
		}
		newUpdateThread = null;
	}
	
	/**
	 * Called from the worker thread, so the toast and finish are posted to the main thread.
	 * Because destroyUpdateThread runs first, this finish is the only follow-up.
	 */
	private void handleCaughtException(final String messageToShow) {
		destroyUpdateThread();
		mainThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				PromptUtil.showLong(MainActivity.this, messageToShow);
				finish();
			}
		});
	}
	
}
