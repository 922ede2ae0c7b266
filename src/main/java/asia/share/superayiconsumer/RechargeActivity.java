/*
 * Lets the user top up a wallet balance: the balance is fetched on every resume and the price
 * tiers once in onCreate. The six tier buttons and the custom amount box set the shared
 * prepayTierId. A pay button sends that choice to /prepays/pay, which returns signed payment data.
 * For Alipay, the signed spec goes to PayTask on a worker thread and the result returns through
 * handler; for WeChat, the fields fill a PayReq that is passed to the WeChat API. Each pay button
 * is disabled on click and re-enabled in both its success and error callbacks.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.service.alipay.AlipayUtil;
import asia.share.service.alipay.Result;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.PromptUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity implements
		View.OnClickListener {

	TextView mTitleBar;

	ImageButton mBackBut;

	RelativeLayout balanceDetailBtn, wxPayBtn, aliPayBtn;
	TextView balance;

	RadioButton rechargePrice1, rechargePrice2, rechargePrice3, rechargePrice4,
			rechargePrice5, rechargePrice6;

	EditText rechargeCustom;

	/**
	 * The click handler treats tiers 1, 3 and 5 as group 1 and tiers 2, 4 and 6 as group 2,
	 * clearing the other group so only one tier stays checked across both.
	 */
	RadioGroup rechargeGroup1, rechargeGroup2;

	/**
	 * Set to true only when the server's tier array length matches its reported count.
	 */
	boolean isServiceRecharge = false;

	/**
	 * Values 1 to 6 select the matching rechargePrice button, and 7 means the amount typed in
	 * rechargeCustom. It starts at 1 to match the button that initView checks.
	 */
	int prepayTierId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recharge);

		initView();

		getServiceRechargePriceData();
	}

	private void initView() {
		mTitleBar = (TextView) findViewById(R.id._TiTLE_BAR);
		mTitleBar.setText(R.string.my_wallet);

		mBackBut = (ImageButton) findViewById(R.id._BACK_BTN);
		mBackBut.setOnClickListener(this);

		balanceDetailBtn = (RelativeLayout) findViewById(R.id._BALANCE_BTN);
		balanceDetailBtn.setOnClickListener(this);

		rechargePrice1 = (RadioButton) findViewById(R.id._RECHARGE_PRICE1);
		rechargePrice1.setOnClickListener(this);
		rechargePrice2 = (RadioButton) findViewById(R.id._RECHARGE_PRICE2);
		rechargePrice2.setOnClickListener(this);
		rechargePrice3 = (RadioButton) findViewById(R.id._RECHARGE_PRICE3);
		rechargePrice3.setOnClickListener(this);
		rechargePrice4 = (RadioButton) findViewById(R.id._RECHARGE_PRICE4);
		rechargePrice4.setOnClickListener(this);
		rechargePrice5 = (RadioButton) findViewById(R.id._RECHARGE_PRICE5);
		rechargePrice5.setOnClickListener(this);
		rechargePrice6 = (RadioButton) findViewById(R.id._RECHARGE_PRICE6);
		rechargePrice6.setOnClickListener(this);

		rechargeCustom = (EditText) findViewById(R.id._RECHARGE_CUSTOM);
		rechargeCustom.setOnClickListener(this);

		rechargeGroup1 = (RadioGroup) findViewById(R.id._RECHARGE_GROUP1);
		// Pre-selects tier 1, so tapping pay without choosing anything pays with prepayTierId 1.
		rechargeGroup1.check(R.id._RECHARGE_PRICE1);
		
		rechargeGroup2 = (RadioGroup) findViewById(R.id._RECHARGE_GROUP2);

		wxPayBtn = (RelativeLayout) findViewById(R.id._WXPAY_BTN);
		wxPayBtn.setOnClickListener(this);
		aliPayBtn = (RelativeLayout) findViewById(R.id._ALIPAY_BTN);
		aliPayBtn.setOnClickListener(this);

		balance = (TextView) findViewById(R.id._BALANCE);

	}

	@Override
	public void onClick(View v) {
		if (mBackBut == v) {
			finish();
		} else if (v == rechargePrice1) {
			rechargeGroup2.clearCheck();
			prepayTierId = 1;
			// Each tier click also restores the custom box's unselected look and closes any
			// keyboard opened for it.
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		} else if (v == rechargePrice2) {
			rechargeGroup1.clearCheck();
			prepayTierId = 2;
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		}else if (v == rechargePrice3) {
			rechargeGroup2.clearCheck();
			prepayTierId = 3;
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		}else if (v == rechargePrice4) {
			rechargeGroup1.clearCheck();
			prepayTierId = 4;
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		}else if (v == rechargePrice5) {
			rechargeGroup2.clearCheck();
			prepayTierId = 5;
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		}else if (v == rechargePrice6) {
			rechargeGroup1.clearCheck();
			prepayTierId = 6;
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_unselect);
			AndroidSettingHelper.closeInputKeyBoard(rechargeCustom, this);
		}else if (v == rechargeCustom) {
			// Tapping the custom box clears both groups and switches to tier 7, so the typed
			// amount is what gets paid.
			rechargeCustom.setBackgroundResource(R.drawable.charge_box_select);
			rechargeGroup1.clearCheck();
			rechargeGroup2.clearCheck();
			prepayTierId = 7;
		}else if(v == aliPayBtn){
			// isCustom is true only for tier 7; the pay methods then send the typed amount instead
			// of a tier id.
			boolean isCustom = false;
			if(prepayTierId == 7){
				isCustom = true;
			}
			aliPayRecharge(prepayTierId,isCustom);
			// The button stays disabled until the success or error callback in aliPayRecharge
			// re-enables it.
			aliPayBtn.setEnabled(false);
		}else if(v == wxPayBtn){
			boolean isCustom = false;
			if(prepayTierId == 7){
				isCustom = true;
			}
			wxPayBtn.setEnabled(false);
			wxPayRecharge(prepayTierId,isCustom);
		}else if(v == balanceDetailBtn){
			ActivityController.toggleAccountRecordActivity(this);
		}
	}

	/**
	 * Reads the balance as a float from the "response" string and shows only its whole part. For
	 * example, "12.9" shows "￥ 12", and zero or negative values show "￥ 0". A missing or
	 * non-numeric value is caught and printed, and the label stays unchanged.
	 */
	public void getBalanceData() {
		VolleyController vc = new VolleyController();

		JSONObject params = new JSONObject();

		vc.getData(true, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				try {

					float balance_float = Float.valueOf(response
							.getString("response"));

					if (balance_float > 0) {
						balance.setText("￥ " + (int) balance_float);
					} else {
						balance.setText("￥ " + 0);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				PromptUtil.showShort(RechargeActivity.this, "获取余额失败！");
			}
		}, RechargeActivity.this, Global.DOMAIN + "/api/v1" + "/users"
				+ "/get_balance", Request.Method.GET, params,
				Global.user.getHttpHeaderParams(RechargeActivity.this));
	}

	@Override
	protected void onResume() {
		// Fetching here rather than in onCreate refreshes the balance each time the user returns
		// to this screen from another one.
		getBalanceData();
		super.onResume();
	}

	/**
	 * Posts to the tier endpoint and labels up to six tier buttons. The labels are filled only
	 * when "count" equals the array length; otherwise the buttons keep their layout text. A
	 * JSONException ends the loop and leaves the remaining buttons unchanged.
	 */
	public void getServiceRechargePriceData() {
		VolleyController vc = new VolleyController();

		JSONObject params = new JSONObject();

		vc.getData(true, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				try {

					int count = response.getInt("count");
					JSONArray jsonArray = response.getJSONArray("response");

					if (count == jsonArray.length()) {
						isServiceRecharge = true;
						for (int i = 0; i < count; i++) {
							JSONObject json = jsonArray.getJSONObject(i);

							if (i == 0) {

								// The label is the discounted amount, then "送", then the
								// difference. For example, discounted_amount 100 and amount 120
								// give "100送20". Entries after the sixth are ignored.
								rechargePrice1
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							} else if (i == 1) {
								rechargePrice2
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							} else if (i == 2) {
								rechargePrice3
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							} else if (i == 3) {
								rechargePrice4
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							} else if (i == 4) {
								rechargePrice5
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							} else if (i == 5) {
								rechargePrice6
										.setText(new StringBuilder()
												.append(json.getInt("discounted_amount"))
												.append("送")
												.append(json.getInt("amount")
														- json.getInt("discounted_amount"))
												.toString());
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				PromptUtil.showShort(RechargeActivity.this, "获取充值价格失败！");
			}
		}, RechargeActivity.this, Global.DOMAIN + "/api/v1" + "/prepays"
				+ "/get_tiers", Request.Method.POST, params,
				Global.user.getHttpHeaderParams(RechargeActivity.this));

	}

	/**
	 * Code the pay thread puts on its message so that handler recognises an Alipay result.
	 */
	public static final int MSG_ALIPAY_PAY_RETURN = 1;

	public void aliPayRecharge(int prepay_tier_id,boolean isCustom) {
		VolleyController vc = new VolleyController();

		JSONObject params = new JSONObject();

		try {
			params.put("method", "alipay_with_params_gen");
			// Each request gets a new out_trade_no from AlipayUtil.
			params.put("out_trade_no", AlipayUtil.getRechargeRandomId());
			if(isCustom){
				// The custom amount is sent as the field's text, while a tier purchase sends only
				// prepay_tier_id.
				params.put("amount", rechargeCustom.getText().toString());
			}else{
				params.put("prepay_tier_id", prepay_tier_id);
			}
				
		} catch (JSONException e2) {
			// A failed put is only printed, and the request is still sent with whatever parameters
			// were added.
			e2.printStackTrace();
		}

		vc.getData(true, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(final JSONObject response,
					NetworkResponse networkResponse) {

				// The existing comment asks for pay to be called off the main thread. The result
				// string is posted to handler so the toasts are shown on the main thread.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						String orderInfo = "";
						try {
							orderInfo = response.getJSONObject("response")
									.getString("signed_prepay_spec");

							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(orderInfo);

							Message msg = new Message();
							msg.what = MSG_ALIPAY_PAY_RETURN;
							msg.obj = result;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							// If signed_prepay_spec is missing, no message is posted, so no result
							// toast appears.
							e.printStackTrace();
						}
					}
				};
				// 在子线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				// The button is re-enabled as soon as the thread starts, not when the payment
				// finishes.
				aliPayBtn.setEnabled(true);
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// Re-enabling here means a failed request does not leave the Alipay button
				// disabled.
				aliPayBtn.setEnabled(true);
				PromptUtil.errorCodeHandleShort(RechargeActivity.this, error,
						"description");
			}
		}, RechargeActivity.this, Global.DOMAIN + "/api/v1"
				+ "/prepays" + "/pay", Request.Method.POST,
				params, Global.user
						.getHttpHeaderParams(RechargeActivity.this));
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALIPAY_PAY_RETURN: {
				// Result parses the raw PayTask string to get resultStatus.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					PromptUtil.showShort(RechargeActivity.this, "支付成功");
				} else {
					// “8000”代表支付结果还在确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						PromptUtil.showShort(RechargeActivity.this, "支付结果确认中");
					} else {
						// 其他值视为支付失败
						PromptUtil.showShort(RechargeActivity.this, "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private void wxPayRecharge(int prepay_tier_id,boolean isCustom) {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); // 初始化一个IWXAPI实例
		api.registerApp("YOUR_WECHAT_APP_ID"); // 将应用的appId注册到微信

		// Same endpoint as the Alipay path, but with method wx_pay_app and no out_trade_no; custom
		// and tier choices are sent the same way.
		JSONObject params = new JSONObject();
		
		try {
			params.put("method", "wx_pay_app");
			if(isCustom){
				params.put("amount", rechargeCustom.getText().toString());
			}else{
				params.put("prepay_tier_id", prepay_tier_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {

				// Each PayReq field is copied from the matching key of the "response" object.
				JSONObject result = DataTypeHelper.getJSONObject(response,
						"response");

				PayReq req = new PayReq();
				req.appId = DataTypeHelper.getStringFromJSONObject(result,
						"appid");
				req.partnerId = DataTypeHelper.getStringFromJSONObject(result,
						"partnerid");
				req.prepayId = DataTypeHelper.getStringFromJSONObject(result,
						"prepayid");
				req.nonceStr = DataTypeHelper.getStringFromJSONObject(result,
						"noncestr");
				req.timeStamp = DataTypeHelper.getStringFromJSONObject(result,
						"timestamp");
				req.packageValue = DataTypeHelper.getStringFromJSONObject(
						result, "package");
				req.sign = DataTypeHelper
						.getStringFromJSONObject(result, "sign");
				// sendReq only hands the request to WeChat. The toast reports that launch, and
				// this method receives no payment outcome.
				api.sendReq(req);
				PromptUtil.showShort(RechargeActivity.this, "微信启动成功");
				wxPayBtn.setEnabled(true);
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// Re-enabled here as well, so a failed request does not leave the WeChat button
				// disabled.
				wxPayBtn.setEnabled(true);
				PromptUtil.errorCodeHandleShort(RechargeActivity.this, error,
						"description");
			}
		}, RechargeActivity.this, Global.DOMAIN + "/api/v1"
				+ "/prepays" + "/pay", Request.Method.POST,
				params, Global.user
						.getHttpHeaderParams(RechargeActivity.this));

	}

}
