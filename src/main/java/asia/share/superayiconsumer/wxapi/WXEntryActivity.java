/*
 * Receives WeChat SDK callbacks. onCreate builds the API object and passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this activity. onResp turns the result code
 * into a short toast, or on success into a dialog about the referral coupon. It then finishes the
 * activity for every code, including any without a case.
 */
package asia.share.superayiconsumer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.helper.ShareHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent must run after `api` is set, because it dispatches straight into this
        // handler's methods.
        api.handleIntent(getIntent(), this);
	}

	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		
		// Codes with no case here show nothing, but still reach finish below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			PromptUtil.showShort(this, "分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			PromptUtil.showShort(this, "分享拒绝");
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Built on the sharing activity rather than this one, which finishes below; none once
			// that activity is gone. The coupon shows Global.discountScoreRate cut to an int.
			if (ShareHelper.context.get() == null) break;
			DialogUtil dialog = new DialogUtil(ShareHelper.context.get(),R.style.custom_alert_dialog_style,R.layout.dialog_util,"提示","朋友通过微信链接成功完成订单后，\n你将获得￥"+(int)Global.discountScoreRate+"优惠券");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;

		}
		 // Runs after every branch, so this activity never stays on screen once the response is
		 // handled.
		 finish();
	}
}
