// Stands in for the WeChat SDK's WXAPIFactory; its IWXAPI plays the WeChat app: a share is answered as done, a payment is never made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	private static final String EXTRA_TRANSACTION = "wx_resp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			/**
			 * A share is answered by starting the app's <package>.wxapi.WXEntryActivity with an
			 * OK response; any other request (a PayReq) is taken and never answered.
			 */
			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req) {
					String pkg = context.getPackageName();
					Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
							.putExtra(EXTRA_TRANSACTION, req.transaction);
					context.startActivity(intent);
				}
				return true;
			}

			/** Hands a response carried by the intent to handler.onResp; false when it carries none. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
