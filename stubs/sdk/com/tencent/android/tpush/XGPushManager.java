// Stands in for Tencent XG push's XGPushManager (with the XG push service): hands out a token and delivers messages to the app's XGPushBaseReceiver by broadcast.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	private static volatile Context appContext;
	private static volatile String token;

	/**
	 * Gives the app its token (random, made once per install and kept) through its receiver's
	 * onRegisterResult.
	 */
	public static void registerPush(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String t = prefs.getString("token", null);
		if (t == null) {
			t = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", t).commit();
		}
		appContext = context.getApplicationContext();
		token = t;
		send(new Intent(ACTION_FEEDBACK).putExtra("token", t));
	}

	/** Stand-in only: the registered token, null before registerPush. */
	public static String getToken() {
		return token;
	}

	/**
	 * Stand-in only: the push backend's send. Delivers a text message to the registered app's
	 * receiver on the main thread when token is the registered one or null; callable from any
	 * thread.
	 */
	public static void pushTextMessage(String token, String title, String content, String customContent) {
		if (appContext != null && (token == null || token.equals(XGPushManager.token))) {
			send(new Intent(ACTION_PUSH_MESSAGE).putExtra("title", title).putExtra("content", content)
					.putExtra("custom_content", customContent));
		}
	}

	/** Sends the intent explicitly to each of the app's receivers for its action, on the main thread. */
	private static void send(final Intent intent) {
		final Context context = appContext;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				intent.setPackage(context.getPackageName());
				for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
					context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName,
							info.activityInfo.name));
				}
			}
		});
	}
}
