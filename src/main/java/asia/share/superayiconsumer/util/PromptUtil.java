/*
 * Shows messages to the user as Android toasts or as DialogUtil dialogs, and turns Volley errors
 * into one of them. Every method first checks the Context and does nothing when it is null. The
 * error handlers choose by what the error carries. With no response body they show a fixed
 * network-error toast. With a body but no usable key they toast the raw body. With a JSON body
 * holding the key they show its value in a dialog that a touch outside does not close.
 */
package asia.share.superayiconsumer.util;

import android.content.Context;
import android.widget.Toast;

import asia.share.superayiconsumer.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptUtil {

	public static void showLong(Context mContext, String text) {
		if(mContext != null)
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context mContext, String text) {
		if(mContext != null)
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框: one "提示" dialog with a confirm button that only closes it.
	 */
	public static void DialogTipUtil(Context mContext, String text) {
		if(mContext != null){
			DialogUtil dialogUtil = new DialogUtil(mContext, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示", text, null);
			dialogUtil.setCanceledOnTouchOutside(false);//点击边界不消失
			dialogUtil.show();
		}
	}

	/**
	 * 非预料提示
	 */
	public static void errorHandleShort(Context mContext, VolleyError error) {
		if(mContext != null){
			// The body bytes are decoded with the platform default charset and shown as they are,
			// whatever format the server sent.
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				Toast.makeText(mContext, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, new String("网络错误！"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 非预料提示
	 */
	public static void errorCodeHandleShort(Context mContext, VolleyError error, String code) {
		if(mContext != null){
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				if (code != null) {
					try {
						// getString throws JSONException when the body is not a JSON object and
						// also when the key named by code is absent, so both cases fall to the
						// raw-body toast below; e.g. body {"msg":"x"} with code "msg" shows "x" in
						// the dialog.
						String info = new JSONObject(new String(error.networkResponse.data)).getString(code);
						DialogUtil dialogUtil = new DialogUtil(mContext, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示", info, null);
						dialogUtil.setCanceledOnTouchOutside(false);//点击边界不消失
						dialogUtil.show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, new String("网络错误！"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 非预料提示
	 */
	public static void errorCodeKnowShort(Context mContext, VolleyError error, String code, String title) {
		if(mContext != null){
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				if (code != null) {
					try {
						String info = new JSONObject(new String(error.networkResponse.data)).getString(code);
						// Same flow as errorCodeHandleShort, except that a null title falls back
						// to "提示" and the confirm button reads "知道了".
						DialogUtil dialogUtil = new DialogUtil(mContext, R.style.custom_alert_dialog_style, R.layout.dialog_util, title == null ? "提示" : title, info, null);
						dialogUtil.setConfirmBtnStr("知道了");
						dialogUtil.setCanceledOnTouchOutside(false);//点击边界不消失
						dialogUtil.show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, new String(error.networkResponse.data), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, new String("网络错误！"), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
