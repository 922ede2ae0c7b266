/*
 * Handles Tencent XG push callbacks: most of them only log, while a registration result sends the
 * device token to the server and a pass-through message is parsed and dispatched. The message's
 * custom content is read as JSON with message, type, key and value fields and turned into a
 * Notification. classifyNotification then may show a system notification, play a sound and send a
 * local broadcast whose action depends on the type. The static activity field supplies the context
 * for the login check and the token request.
 */
package asia.share.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.TokenJSON;
import asia.share.superayiconsumer.object.Notification;
import asia.share.superayiconsumer.object.Token;
import asia.share.superayiconsumer.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Read only by submitDeviceToken, for the login check, the request and its HTTP headers; this
	 * class never assigns it.
	 */
	public static Activity activity;

	// 删除标签的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION DeleteTagResult");
	}

	// 注册的回调
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION RegisterResult");
		// Only a non-null token is forwarded, so submitDeviceToken can call equals on it without
		// its own null check.
		if (message != null && message.getToken() != null) {
			Log.v("XG NOTIFICATION", "XG NOTIFICATION onRegisterResult:"
					+ errorCode + "////" + message.getToken());
			submitDeviceToken(message.getToken());
		}
	}

	// 消息透传的回调
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION XGPushTextMessage Received");
		// Only non-null custom content is parsed; anything thrown while parsing or routing it is
		// caught below and dropped without a log.
		if (message != null && message.getCustomContent() != null
				&& (message.getCustomContent() != ""
				|| message.getCustomContent().length() != 0)) {
			Log.v("XG NOTIFICATION", "XG NOTIFICATION XGPushTextMessage:"
					+ message.getCustomContent());

			try {
				JSONObject js = new JSONObject(message.getCustomContent());
				String notificationMessage = DataTypeHelper
						.getStringFromJSONObject(js, "message");
				String notificationType = DataTypeHelper
						.getStringFromJSONObject(js, "type");
				String notificationKey = DataTypeHelper.getStringFromJSONObject(
						js, "key");
				String notificationValue = DataTypeHelper
						.getStringFromJSONObject(js, "value");
				Notification notification = new Notification(
						notificationMessage, notificationType, notificationKey,
						notificationValue);
				classifyNotification(notification, context);
			} catch (Exception e) {
			}
		}
	}

	// 通知的回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION NotificationClickedResult");
	}

	// 通知被展示的回调
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION NotificationShowedResult");
		if (context != null && message != null) {
			Log.v("XG NOTIFICATION", "XG NOTIFICATION XGPushShowedResult:"
					+ message.getCustomContent());
		}
	}

	// 反注册的回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION onUnregisterResult:"
				+ errorCode);
	}

	// 设置标签的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.v("XG NOTIFICATION", "XG NOTIFICATION onSetTagResult:" + errorCode
				+ "////" + tagName);
	}

	private static void submitDeviceToken(String regId) {
		if (!regId.equals("")) {
			// The token is posted only for a logged-in user; otherwise it is neither stored nor
			// retried here.
			if (User.isLogin(activity)) {
				VolleyController vc = new VolleyController();
				// Posts the token to the users/device_token endpoint with the user's header
				// params; success and failure are both only logged.
				vc.getData(false, new VolleyController.GetDataCallBack() {

					@Override
					public void updateUI(JSONObject response,
							NetworkResponse result) {
						Log.v("XG NOTIFICATION",
								"XG NOTIFICATION submitDeviceToken:" + response);
					}
				}, new VolleyController.ErrorHandlerCallBack() {

					@Override
					public void errorHandle(VolleyError error,
							NetworkResponse networkResponse) {
						Log.v("XG NOTIFICATION",
								"XG NOTIFICATION submitDeviceToken: error");
					}
				}, activity, Global.DOMAIN + "/api/v1" + "/users"
						+ "/device_token", Method.POST, TokenJSON
						.getTokenParams(new Token(regId)), Global.user
						.getHttpHeaderParams(activity));

			}
		}
	}

	/**
	 * Shows a system notification for most types, then maps the type to a broadcast action.
	 * Example: type arrival, message "Ayi arrived", key order_id, value 12 shows a notification,
	 * plays the arrival sound and broadcasts get_arrival with message, type and order_id=12
	 * extras. A type outside the list below gets the system notification but no broadcast.
	 */
	private void classifyNotification(Notification notification, Context context) {
		Log.e("classifyNotification", notification.type);
		Log.v("XG NOTIFICATION", "XG NOTIFICATION onMessage: "
				+ notification.message + "   " + notification.type + "   "
				+ notification.key + "  " + notification.value);
		Intent intent = null;
		// Canceled-order and pricing updates never raise a system notification; for other types a
		// null or empty message also skips it.
		if (!notification.type.equals("order_request_canceled")&&!notification.type.equals("current_pricing")) {
			if (notification.message != null && !notification.message.equals("")) {
				generateNotification(context, notification.message);
			}

		}
		// Listeners must register for these exact action strings. An unknown type is never
		// broadcast.
		if (notification.type.equals("requested_order")) {
			intent = new Intent("get_new_order");
			intent.putExtra("type", notification.type);
			intent.putExtra("message", notification.message);
		}else if (notification.type.equals("new_message")) {
			intent = new Intent("get_new_message");
		} else if (notification.type.equals("payment_recieved")) {
			intent = new Intent("get_payment");
			intent.putExtra("type", notification.type);
		} else if (notification.type.equals("successful_bid")) {
			Log.v("SUCCESSFUL_BID_NOTIFICATION", "SUCCESSFUL_BID_NOTIFICATION");
			intent = new Intent("get_bid");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
			Log.v("notification.message", notification.message);
		} else if (notification.type.equals("arrival")) {
			intent = new Intent("get_arrival");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
			// Arrival and new bidder are the only types that also play a sound, through the shared
			// AudioService.
			AudioService.getAudioInstance(context).play(R.raw.ayiarrival);
		} else if(notification.type.equals("order_request_canceled")){
			intent =new Intent("get_order_request_canceled");
		}else if(notification.type.equals("no_show")){
			intent=new Intent("get_no_show");
			intent.putExtra("message", notification.message);
		}else if (notification.type.equals("new_bidder")) {
			intent = new Intent("get_new_bidder");
			intent.putExtra("type", notification.type);
			Log.v("XG NEW_BIDDER_NOTIFICATION", "XG NEW_BIDDER_NOTIFICATION");
			AudioService.getAudioInstance(context).play(R.raw.ayibid);
		} else if (notification.type.equals("unread_message_count")) {
			intent = new Intent("get_unread_message_count");
			intent.putExtra("type", notification.type);
		} else if (notification.type.equals("current_pricing")) {
			intent = new Intent("current_pricing");
			intent.putExtra("type", notification.type);
		} 

		if (intent != null) {
			// Every broadcast carries the payload's own key and value pair on top of the per-type
			// extras, so receivers read the value under the name the server sent.
			intent.putExtra(notification.key, notification.value);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Each call posts with notification id 0, so a new notification replaces the previous one
	 * instead of stacking.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context,
				MainContainerActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, tapping reuses an existing MainContainerActivity in the
		// task rather than starting another copy on top of it.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		android.app.Notification notification = new android.app.Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
				.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		// AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
	}

}
