/*
 * Shows the profile of the Ayi passed in the launching Intent, lets the user set, cancel or
 * blacklist a preference for her through radio buttons, and lets the user pay a typed amount
 * through Alipay or WeChat Pay. onCreate reads the Ayi first, then initView binds views and checks
 * the radio from her flags, then setData fills in the profile. Preference requests change the
 * shared ayi flags only on success, so a failed request restores the radio by calling
 * setPreference again. Each payment first asks the server for signed order data; the Alipay result
 * comes back on the main thread through the handler. The back key and finish(View) return the
 * possibly updated Ayi with result code RETURN_AYI.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.service.alipay.AlipayUtil;
import asia.share.service.alipay.Result;
import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Ayi;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.wheel.popwindow.BottomPopupWindowUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectPayActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the "ayi_key" extra, changed by the preference callbacks, and handed back to the
	 * caller in finish(View).
	 */
	Ayi ayi;
	
	TextView tvAyiName,tvAyiPlaceOfBirth,tvAyiAge,tvAyiAvgRating,tvAyiOrderCount;
	RatingBar tvAyiRatingBar;
	
	RadioGroup radioGrpPreference;
	RadioButton radioBtnPreference, radioBtnAntiPreference, radioBtnCancelPreference;
	
	EditText money_Et;
	
	Button surePay;
	ImageView icon;
	View payView;
	
	/**
	 * Value of Message.what that the Alipay thread posts so the handler knows the message carries
	 * the raw pay result.
	 */
	public static final int MSG_ALIPAY_PAY_RETURN = 1;

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	ImageLoader imageLoader;
	
	/**
	 * Result code that finish(View) sets, with the updated Ayi as its extra.
	 */
	public static final int RETURN_AYI = 6;
	/**
	 * Static reference to the running instance, set at the end of onCreate and cleared in
	 * onDestroy.
	 */
	public static Activity context;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so prompts and finish() here run on the UI thread even though the payment
	 * runs on a background thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ALIPAY_PAY_RETURN:
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// Status "9000" takes the success branch: prompt, open order history with argument
				// 2, and close this screen.
				if(TextUtils.equals(resultStatus, "9000")){
					PromptUtil.showShort(DirectPayActivity.this, "支付成功！");

					ActivityController.toggleOrderHistoryAyiActivity(DirectPayActivity.this, 2);
					finish();
				}else{
					// Every other status refreshes the order lists from the server. "8000" then
					// shows the awaiting-confirmation prompt and anything else shows the failure
					// prompt.
					CacheHelper.getAllOrderListsFromServer(DirectPayActivity.this, null); 
					if(TextUtils.equals(resultStatus, "8000")){
						PromptUtil.showShort(DirectPayActivity.this, "支付结果确认中！");
					}else{
						PromptUtil.showShort(DirectPayActivity.this, "支付失败！");
					}
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directpay);
		// This must run before initView, because initView calls setPreference, which reads ayi.
		ayi = (Ayi) getIntent().getSerializableExtra("ayi_key");
		initView();
		setData();
		// Set only after the views are bound and filled.
		context = this;
	}

	private void initView() {
		tvAyiName = (TextView) findViewById(R.id._NAME);
		tvAyiPlaceOfBirth = (TextView) findViewById(R.id._PLACE_OF_BIRTH);
		tvAyiAge = (TextView) findViewById(R.id._AGE);
		tvAyiAvgRating = (TextView) findViewById(R.id._SCORE);
		tvAyiOrderCount = (TextView) findViewById(R.id._ORDER_NUM);
		tvAyiRatingBar = (RatingBar) findViewById(R.id._RATING);
		surePay = (Button) findViewById(R.id._SURE_PAY);
		surePay.setOnClickListener(this);
		
		icon = (ImageView) findViewById(R.id._ICON);
		
		radioGrpPreference = (RadioGroup) findViewById(R.id._PREFERENCE_RADIOGRP);
		radioBtnAntiPreference = (RadioButton) findViewById(R.id._ANTI_PREFERENCE_RADIOBTN);
		radioBtnAntiPreference.setOnClickListener(this);
		radioBtnCancelPreference = (RadioButton) findViewById(R.id._CANCEL_PREFERENCE_RADIOBTN);
		radioBtnCancelPreference.setOnClickListener(this);
		radioBtnPreference = (RadioButton) findViewById(R.id._PREFERENCE_RADIOBTN);
		radioBtnPreference.setOnClickListener(this);
		
		// The radio buttons must be bound before this call, because it checks one of them by id.
		setPreference(); // Set user preference.
		
		findViewById(R.id._TEL_BTN).setVisibility(View.GONE);
		findViewById(R.id._TEL_ICOM_TRANS).setVisibility(View.VISIBLE);
		money_Et = (EditText) findViewById(R.id._MONEY_ET);
	}

	private void setData() {
		tvAyiName.setText(ayi.getName());
		tvAyiAge.setText(ayi.getAge()+"");
		tvAyiAvgRating.setText(ayi.getAverage_rating()+"");
		tvAyiOrderCount.setText(ayi.getNumber_of_orders()+"单");
		tvAyiPlaceOfBirth.setText(ayi.getAddress());
		// The bar shows the server's rounded average, while tvAyiAvgRating shows the unrounded
		// value.
		tvAyiRatingBar.setRating(ayi.getServerRoundAverageRating());
		
		imageLoader=new ImageLoader(getApplicationContext(), 70,R.drawable.ic_launcher);
		imageLoader.displayImageInDetail(ayi.getProfile_image(), icon, this);
	}
	
	/**
	 * Maps the two flags to a radio button: neither set checks cancel, preference only checks
	 * preference, anti-preference only checks blacklist. With both set, no branch matches and the
	 * radio keeps its current state. A null ayi shows a prompt instead.
	 */
	private void setPreference(){
		if(ayi != null){
			if(!ayi.isMy_preference()&&!ayi.isMy_anti_preference()){
				radioGrpPreference.check(radioBtnCancelPreference.getId());
			}else if(ayi.isMy_preference()&&!ayi.isMy_anti_preference()){
				radioGrpPreference.check(radioBtnPreference.getId());
			}else if(!ayi.isMy_preference()&&ayi.isMy_anti_preference()){
				radioGrpPreference.check(radioBtnAntiPreference.getId());
			}
		} else{
			PromptUtil.showShort(this, "获取订单信息失败");
		}
	}
	
	/**
	 * POSTs server_id and is_prefered (1 or 0) to /preference. On success, preferring sets the
	 * preference flag and clears the anti flag, and cancelling clears both. Because the flags
	 * change only here, a failure can roll the radio back from them.
	 */
	private void updatePreference(final int serverID, final String serverName,
			final boolean isPreferred) {
		JSONObject params = new JSONObject();
		try {
			params.put("server_id", serverID);
			if (isPreferred) {
				params.put("is_prefered", 1);
			} else {
				params.put("is_prefered", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// The prompt names only the first character of the name. An empty name falls to
				// the generic message, and the flag updates are the same in both branches.
				if(serverName.length()>0){
					char name = serverName.charAt(0);
					if (isPreferred) {
						// 显示优先成功
						PromptUtil.showShort(DirectPayActivity.this, "您已成功优先"+ name + "阿姨");
						ayi.setMy_preference(true);
						ayi.setMy_anti_preference(false);
					} else {
						// 显示取消优先成功
						PromptUtil.showShort(DirectPayActivity.this, "您已成功取消优先"+ name + "阿姨");
						ayi.setMy_preference(false);
						ayi.setMy_anti_preference(false);
					}
				}else{
					if (isPreferred) {
						// 显示优先成功
						PromptUtil.showShort(DirectPayActivity.this, "您已成功优先阿姨");
						ayi.setMy_preference(true);
						ayi.setMy_anti_preference(false);
					} else {
						// 显示取消优先成功
						PromptUtil.showShort(DirectPayActivity.this, "您已成功取消优先阿姨");
						ayi.setMy_preference(false);
						ayi.setMy_anti_preference(false);
					}
				}
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// 显示获取订单列表错误信息
				PromptUtil.showShort(DirectPayActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				// This works because ayi still holds the flags from before the click.
				setPreference(); // Reset to original value.
			}
		}, this, Global.DOMAIN + "/api/v1" + "/preference", Method.POST,
				params, Global.user.getHttpHeaderParams(this));
	}

	/**
	 * POSTs server_id with is_anti_prefered 1 to /anti_preference. On success the Ayi is marked as
	 * blacklisted and no longer preferred. A failure restores the radio from the unchanged flags.
	 */
	public void updateBlacklist(final int serverID, final String serverName) {
		JSONObject params = new JSONObject();
		try {
			params.put("server_id", serverID);
			params.put("is_anti_prefered", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				if(serverName!=null && serverName.length()>0){
					char name = serverName.charAt(0);
					PromptUtil.showShort(DirectPayActivity.this, "您已成功拉黑"+ name + "阿姨！");
					ayi.setMy_preference(false);
					ayi.setMy_anti_preference(true);
				}else{
					PromptUtil.showShort(DirectPayActivity.this, "您已成功拉黑阿姨！");
					ayi.setMy_preference(false);
					ayi.setMy_anti_preference(true);
				}
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// 显示获取订单列表错误信息
				PromptUtil.showShort(DirectPayActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				setPreference(); // Reset to original value.
			}
		}, this, Global.DOMAIN + "/api/v1" + "/anti_preference",
				Method.POST, params, Global.user.getHttpHeaderParams(this));
	}

	@Override
	public void onClick(View v) {
		// Pay button: close the keyboard, require some amount text, then open a bottom popup
		// offering the two payment methods.
		if(surePay == v ){
			AndroidSettingHelper.closeInputKeyBoard(money_Et, this);
			// Only emptiness is checked here. Any non-empty text is sent as total_fee exactly as
			// typed.
			if(money_Et.getText().toString().length() == 0){
				PromptUtil.DialogTipUtil(DirectPayActivity.this, "请输入金额！");
			}else{
				// Show pay view.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// A new popup view is inflated on every click, so each popup gets fresh listeners
				// bound to its own payPopupWindow.
				payView = inflater.inflate(R.layout.direct_pay, null);
				final BottomPopupWindowUtil payPopupWindow = new BottomPopupWindowUtil(this, payView);
				ActivityController.toggleOrderDirectPayPopupWindow(this, payPopupWindow);
				
				
				TextView wechatPrice = (TextView) payView.findViewById(R.id._WECHAT_PRICE);
				// Both labels show the same typed amount; for example "88" becomes "(￥88)".
				wechatPrice.setText("(￥" + money_Et.getText().toString() + ")");
				
				TextView alipayPrice = (TextView) payView.findViewById(R.id._ALIPAY_PRICE);
				alipayPrice.setText("(￥" + money_Et.getText().toString() + ")");

				// Set listener
				payView.findViewById(R.id._ALIPAY_BTN).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The popup is closed before the server request starts.
								payPopupWindow.dismiss();
								alipay();
							}

						});

				payView.findViewById(R.id._WXPAY_BTN).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						payPopupWindow.dismiss();
						// 微信支付
						wxPay();
					}
				});
			}
		}else if(v == radioBtnCancelPreference){
			// A click on a radio button sends the request for that choice. The radio already shows
			// the new choice, and the error callbacks roll it back.
			updatePreference(ayi.getId(), ayi.getName(), false); // Cancel preference.
		} else if(v == radioBtnPreference){
			updatePreference(ayi.getId(), ayi.getName(), true); // Set preference.
		} else if(v == radioBtnAntiPreference){
			updateBlacklist(ayi.getId(), ayi.getName());
		}
	}
	
	/**
	 * call alipay sdk pay. 调用的时候，确保要传的参数！！
	 */
	public void alipay() {
		// Sends method alipay_with_params_gen, the typed total_fee, the server id as a string, and
		// an out_trade_no derived from that id. The server's signed order string is then passed to
		// the Alipay SDK.
		VolleyController vc = new VolleyController();
		JSONObject params = new JSONObject();
		try {
			params.put("method", "alipay_with_params_gen");
			params.put("total_fee", money_Et.getText().toString());
			params.put("server_id", ayi.getId()+"");
			params.put("out_trade_no", AlipayUtil.getOutTradeNo(ayi.getId()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs on its
				// own thread and reports back only through the handler.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						try {
							// The signed string under response.signed_order_spec is passed to
							// PayTask unchanged.
							String orderInfo = response.getJSONObject("response").getString("signed_order_spec");
							// 构造PayTask 对象
							PayTask alipay = new PayTask(DirectPayActivity.this);
								// 调用支付接口
							String result = alipay.pay(orderInfo);

							// If JSON parsing fails, this message is never sent, so the user sees
							// no result prompt.
							Message msg = new Message();
							msg.what = MSG_ALIPAY_PAY_RETURN;
							msg.obj = result;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(DirectPayActivity.this, error, "description");
			}
		}, this, Global.DOMAIN + "/api/v1" + "/direct_payments/pay", Method.POST, params,Global.user.getHttpHeaderParams(this));
	}

	/**
	 * 微信支付
	 */
	private void wxPay() {
		// The app id is registered with the WeChat API before any request is sent through it.
		IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		
		JSONObject params = new JSONObject();
		try {
			// Same endpoint and fields as alipay(), but method wx_pay_app selects the WeChat
			// parameter set.
			params.put("method", "wx_pay_app");
			params.put("total_fee", money_Et.getText().toString());
			params.put("server_id", ayi.getId()+"");
			params.put("out_trade_no", AlipayUtil.getOutTradeNo(ayi.getId()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// Each PayReq field is copied from the same-named key in the server's "response"
				// object.
				JSONObject result = DataTypeHelper.getJSONObject(response, "response");
				PayReq req = new PayReq();
				req.appId = DataTypeHelper.getStringFromJSONObject(result, "appid");
				req.partnerId = DataTypeHelper.getStringFromJSONObject(result, "partnerid");
				req.prepayId = DataTypeHelper.getStringFromJSONObject(result, "prepayid");
				req.nonceStr = DataTypeHelper.getStringFromJSONObject(result, "noncestr");
				req.timeStamp = DataTypeHelper.getStringFromJSONObject(result, "timestamp");
				req.packageValue = DataTypeHelper.getStringFromJSONObject(result, "package");
				req.sign = DataTypeHelper.getStringFromJSONObject(result, "sign");
				
				// sendReq only hands the request to WeChat. This callback never sees the payment
				// outcome, so the prompt reports only that WeChat was launched.
				api.sendReq(req);
				
				PromptUtil.showShort(DirectPayActivity.this, "微信启动成功");
			}
		},new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(DirectPayActivity.this, error, "description");
			}
		}, this, Global.DOMAIN + "/api/v1" + "/direct_payments/pay", Method.POST, params,Global.user.getHttpHeaderParams(this));
	}

	//点击返回按钮
	public void finish(View view){
		// Returns ayi with whatever flags the preference requests set, so the caller can refresh
		// its copy.
		Intent intent = new Intent();
		intent.putExtra("ayi_key", ayi);
		setResult(RETURN_AYI, intent);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		// The back key is routed through finish(null) so the result is set before closing, and
		// returning true keeps the default back handling from also running.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not outlive this instance.
		context = null;
	}
}
