package asia.share.superayiconsumer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.helper.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK and offers it to the installer. Started with the APK's address in the
 * String extra "url", it downloads on a background thread into the app's folder on external
 * storage and shows the progress in the notification bar.
 *
 * Built with a Context instead, it is a helper for a screen: it checks the version on the
 * server and starts this service for the download.
 */
public class UpdateService extends Service {

	public static final int UPDATE_AVAILABLE = 2;
	public static final int UP_TO_DATE = 1;
	private static final int CHECK_FAILED = 0;

	private static final String VERSION_URL = "https://www.service.example/apk/versionCode";
	private static final String APP_FOLDER = "SuperAYiConsumer";
	/** The id of the "update" notification MainActivity leaves, so the download replaces it. */
	private static final int NOTIFICATION_ID = 101;

	private Context context;

	public UpdateService() {
	}

	public UpdateService(Context context) {
		this.context = context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		new Thread(new Runnable() {

			@Override
			public void run() {
				download(url);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Blocks: call it off the main thread. The server answers the version code of the newest
	 * APK as plain text. Returns UPDATE_AVAILABLE (2) when it is above this app's, UP_TO_DATE (1)
	 * otherwise, and CHECK_FAILED (0) when the server or its answer cannot be read.
	 */
	public int isUpdateCheck() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
			connection.setRequestMethod("POST");
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String latestVersion = reader.readLine();
			reader.close();
			connection.disconnect();
			int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return currentVersion < Integer.parseInt(latestVersion.trim()) ? UPDATE_AVAILABLE : UP_TO_DATE;
		} catch (Exception e) {
			e.printStackTrace();
			return CHECK_FAILED;
		}
	}

	/**
	 * Starts this service to download the APK at apkUrl.
	 */
	public void startDownload(String apkUrl) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", apkUrl);
		context.startService(intent);
	}

	private void download(String url) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name) + "更新");
		File apk = new File(FileHelper.createSubfolder(APP_FOLDER), url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int read;
			long done = 0;
			int shownPercent = -1;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Only a change of the percentage is posted, not every buffer.
				if (percent != shownPercent) {
					shownPercent = percent;
					builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, total <= 0);
					nm.notify(NOTIFICATION_ID, builder.build());
				}
			}
			out.close();
			in.close();
			connection.disconnect();

			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentText("下载完成，点击安装").setProgress(0, 0, false).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, install, 0));
			nm.notify(NOTIFICATION_ID, builder.build());
			startActivity(install);
		} catch (IOException e) {
			e.printStackTrace();
			builder.setContentText("下载失败").setProgress(0, 0, false).setAutoCancel(true);
			nm.notify(NOTIFICATION_ID, builder.build());
		}
		stopSelf();
	}
}
