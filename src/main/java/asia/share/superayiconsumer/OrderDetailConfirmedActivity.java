/*
 * Shows one confirmed order passed in through the launching Intent, with its worker, service time,
 * address and recurrence days. It lets the user pay by balance, Alipay or WeChat, cancel the order
 * or its whole recurrence, change extra hours, prefer or block the worker, share the order and
 * save a default address. onCreate wires everything in a fixed order: initObject loads the order
 * that initView, setOrder and setDefaultButtonText all read. Each server action goes through
 * VolleyController with a success and an error callback that update the views when the request
 * returns. A payment click disables the three pay buttons until a dialog or request callback
 * enables them again. The Alipay SDK call runs on a worker thread and reports back through the
 * handler, which also handles MSG_EXTEND_SERVICE_TIME and is passed to the modify popup.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import asia.share.service.alipay.AlipayUtil;
import asia.share.service.alipay.Result;
import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.helper.ShareHelper;
import asia.share.superayiconsumer.model.AddressJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.OrderUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.TimeUtil;
import asia.share.wheel.popwindow.ConfirmModifyPopupWindow;

import com.alipay.sdk.app.PayTask;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailConfirmedActivity extends Activity implements OnClickListener, OnKeyListener {
	
	/**
	 * Inflated on its own from orderconfirm_pay and not attached to the activity layout; it holds
	 * the three pay buttons and their price labels and is handed to ActivityController when the
	 * user opens the pay menu.
	 */
	View payView;
	
	private Order order;
	/**
	 * Static copy of order.id written in initObject, so it is shared by every instance and holds
	 * the id of the most recently opened order.
	 */
	public static int OrderID;
	
	/**
	 * Static reference to the live instance, set in initObject and set back to null in onDestroy,
	 * so anything reading it after destruction gets null.
	 */
	public static Activity context;
	
	private LinearLayout layoutPayByBalanceButton;
	private LinearLayout layoutPayByWeChatPayButton;
	private LinearLayout layoutPayByAlipayButton;
	
	/**
	 * Message codes for handler: the Alipay worker thread posts MSG_ALIPAY_PAY_RETURN with the raw
	 * result string, and MSG_EXTEND_SERVICE_TIME makes the handler call extendsHours.
	 */
	public static final int MSG_ALIPAY_PAY_RETURN = 1;
	public static final int MSG_EXTEND_SERVICE_TIME = 3;
	
	// 星期对应的显示文字，1为星期日
	private static HashMap<Integer, String> dayOfWeekMapping = new HashMap<>();
	
	static {
		// Keys run 1 to 7 while order.recurrenceArray holds 0 to 6, so setOrder adds one before
		// each lookup; a value outside 0 to 6 finds no key and string concatenation appends
		// "null".
		dayOfWeekMapping.put(1, "日");
		dayOfWeekMapping.put(2, "一");
		dayOfWeekMapping.put(3, "二");
		dayOfWeekMapping.put(4, "三");
		dayOfWeekMapping.put(5, "四");
		dayOfWeekMapping.put(6, "五");
		dayOfWeekMapping.put(7, "六");
	}
	
	private Button btnPaymentSelectionMenu, btnCancelOrder;
	private ImageView btnModifyOrder;
	private ImageView btnCancelRecurrenceOrder;
	private ImageButton btnBack;
	
	private ImageButton btnCustomerServiceTel;
	
	private TextView btnSendSavedAddress;
	private EditText edtSavedAddress;
	
	private RelativeLayout btnWeChatShare;
	private TextView tvWeChatShareMsg, tvWeChatShareDiscount;
	
	// 底部支付金额填充
	private TextView tvWeChatPrice, tvAlipayPrice, tvBalancePrice;
	
	private TextView tvAyiName, tvAyiPlaceOfBirth, tvAyiAge, tvAyiAvgRating, tvAyiOrderCount;
	private RatingBar tvAyiRatingBar;
	private ImageView ivAyiProfilePic;
	private TextView tvOrderServiceAddress, tvOrderServiceTime;
	private TextView tvRecurrenceInfo;
	private TableRow recurrenceContainer;
	private ImageLoader imageLoader;
	
	// 优选阿姨radio buttons
	private RadioGroup radioGrpPreference;
	private RadioButton radioBtnPreference;
	private RadioButton radioBtnAntiPreference;
	private RadioButton radioBtnCancelPreference;
	
	
	// receiver
	private MyReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_confirmed_view);
		
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The order matters: initObject must run first because initView (showPayPrice,
		// setPreference, the recurrence button) and setOrder all read order, and initObject itself
		// needs the "order_key" extra, since reading order.id throws when it is missing.
		initObject();
		initView();
		initReceiver();
		setOrder();
		setListener();
		setDefaultButtonText();
	}
	
	@Override 
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initReceiver; clearing the static context stops
		// it from holding on to the finished activity.
		unregisterReceiver(receiver);
		context = null;
		super.onDestroy();
	}
	
	/**
	 * 处理支付宝支付结果及加钟
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The handler is created on the main thread when the activity is built, so these cases
			// run on the UI thread even when the message comes from the Alipay worker thread.
			switch (msg.what) {
			case MSG_ALIPAY_PAY_RETURN:
				// Result parses the string that PayTask.pay returned on the worker thread in
				// alipay.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				
				// The buttons are enabled again before the status is checked, so every Alipay
				// outcome frees them.
				layoutPayByBalanceButton.setEnabled(true);
				layoutPayByWeChatPayButton.setEnabled(true);
				layoutPayByAlipayButton.setEnabled(true);
				
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					PromptUtil.showShort(OrderDetailConfirmedActivity.this, "支付成功！");
					
					OrderUtil.PAY_SUCCESS(order.id, OrderDetailConfirmedActivity.this);
				} else {

					// When payment is not confirmed, the cached order lists are reloaded from the
					// server, so the lists do not keep a stale state.
					CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, "支付结果确认中！");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, "支付失败！");

					}
				}
				break;
			case MSG_EXTEND_SERVICE_TIME:
				// Sends the extra hours already stored on order to the server; see extendsHours.
				extendsHours();
				break;
			}	
		}
	};
	
	/**
	 * 初始化View
	 */
	@SuppressLint("InflateParams")
	public void initView() {	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because the view is shown later inside a popup window, not
		// in this layout.
		payView = inflater.inflate(R.layout.orderconfirm_pay, null);
		
		btnModifyOrder = (ImageView) findViewById(R.id._MODIFY_ORDER_BTN);
		btnModifyOrder.setVisibility(View.VISIBLE);
		btnModifyOrder.setOnClickListener(this);
		
		// Shown only for recurring orders; this depends on initObject having set order before
		// initView runs.
		btnCancelRecurrenceOrder = (ImageView) findViewById(R.id._CANCEL_RECURRENCE_BTN);
		if (order != null && order.isRecurrence) {
			btnCancelRecurrenceOrder.setVisibility(View.VISIBLE);
			btnCancelRecurrenceOrder.setOnClickListener(this);
		}
		
		btnPaymentSelectionMenu = (Button) findViewById(R.id._SELECT_PAY);
		btnPaymentSelectionMenu.setOnClickListener(this);
		
		// These views live in payView, so they must be looked up there; the activity's own
		// findViewById would not find them.
		layoutPayByBalanceButton = (LinearLayout) payView.findViewById(R.id._BALANCEPAY_BTN); 
		layoutPayByBalanceButton.setOnClickListener(this);
		
		layoutPayByAlipayButton = (LinearLayout) payView.findViewById(R.id._ALIPAY_BTN); 
		layoutPayByAlipayButton.setOnClickListener(this);
		
		layoutPayByWeChatPayButton = (LinearLayout) payView.findViewById(R.id._WXPAY_BTN); 
		layoutPayByWeChatPayButton.setOnClickListener(this);
		
		// 底部支付金额
		tvWeChatPrice = (TextView) payView.findViewById(R.id._WECHAT_PRICE);
		tvAlipayPrice = (TextView) payView.findViewById(R.id._ALIPAY_PRICE);
		tvBalancePrice = (TextView) payView.findViewById(R.id._BLANCE_PRICE);
		
		// Fills the WeChat and Alipay price labels and replaces the balance button listener set
		// just above with one that reloads the balance, so the balance button does nothing else
		// until getBalanceData has finished.
		showPayPrice();
		
		tvAyiRatingBar = (RatingBar) findViewById(R.id._RATING);
		
		btnBack = (ImageButton) findViewById(R.id._BACK_BTN);
		btnBack.setOnClickListener(this);
		
		tvOrderServiceAddress = (TextView) findViewById(R.id._SERVICE_ADDRESSS);
		tvOrderServiceTime = (TextView) findViewById(R.id._TIME);
		
		// 包月服务时间数
		recurrenceContainer = (TableRow) findViewById(R.id._RECURRENCE_CONTAINER);
		tvRecurrenceInfo = (TextView) findViewById(R.id._RECURRENCE_TV);
		// 默认不可见，只有当服务为周期性服务时才显示服务日期
		recurrenceContainer.setVisibility(View.GONE);
		
		// 阿姨信息
		tvAyiName = (TextView) findViewById(R.id._NAME);
		tvAyiPlaceOfBirth = (TextView) findViewById(R.id._PLACE_OF_BIRTH);
		tvAyiAge = (TextView) findViewById(R.id._AGE);
		tvAyiAvgRating = (TextView) findViewById(R.id._SCORE);
		tvAyiOrderCount = (TextView) findViewById(R.id._ORDER_NUM);
		ivAyiProfilePic = (ImageView) findViewById(R.id._ICON);
		
		// 客服电话
		btnCustomerServiceTel = (ImageButton) findViewById(R.id._TEL_BTN);
		
		// 取消
		btnCancelOrder = (Button) findViewById(R.id._CANCEL);
		
		// 发送常用住址到服务器
		btnSendSavedAddress = (TextView) findViewById(R.id._SEND_STORED_ADDRESS_BTN);
		edtSavedAddress = (EditText) findViewById(R.id._STORED_ADDRESS_TV);
		btnSendSavedAddress.setOnClickListener(this);
		
		// 分享给微信朋友
		btnWeChatShare = (RelativeLayout) findViewById(R.id._WECHAT_SHARE_CONFIRM);
		tvWeChatShareMsg = (TextView) findViewById(R.id._WECHAT_MSG);
		tvWeChatShareDiscount = (TextView) findViewById(R.id._SHARE_WECHAT_DISCOUNT);
		
		// 常用阿姨
		radioGrpPreference = (RadioGroup) findViewById(R.id._PREFERENCE_RADIOGRP);
		radioBtnAntiPreference = (RadioButton) findViewById(R.id._ANTI_PREFERENCE_RADIOBTN);
		// Click listeners are used instead of a checked-change listener on the group, so only a
		// user tap sends a request; setPreference calls check, which does not fire these clicks.
		radioBtnAntiPreference.setOnClickListener(this);
		radioBtnCancelPreference = (RadioButton) findViewById(R.id._CANCEL_PREFERENCE_RADIOBTN);
		radioBtnCancelPreference.setOnClickListener(this);
		radioBtnPreference = (RadioButton) findViewById(R.id._PREFERENCE_RADIOBTN);
		radioBtnPreference.setOnClickListener(this);
		setPreference();
		
		// The threshold treats zero or near-zero rates as no discount; the int cast drops the
		// fraction, so a rate of 5.8 is shown as ￥5.
		if(Global.discountScoreRate > 0.0001) {
			tvWeChatShareDiscount.setText("￥" + (int)Global.discountScoreRate);
		}
		// 设置常用地址
		setAddress();
		
	}
	
	@Override
	protected void onResume() {
		/* 取得账户余额 */
		getBalanceData();
		
		super.onResume();
	}
	
	 /* 获取用户当前账户余额*/
	public void getBalanceData() {
		// GET get_balance returns the balance as a string in the "response" field; the result
		// decides both the balance label text and what the balance button does.
		VolleyController vc = new VolleyController();

		JSONObject params = new JSONObject();
	
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					float balance = Float.valueOf(response.getString("response"));

					// Same price rule as showPayPrice and payBalance: the discounted Alipay price
					// when isPriceWithDiscountScore is set, otherwise alipayPrice, with the int
					// cast truncating, so 59.9 becomes 59.
					boolean isHasDiscountPrice = order.isPriceWithDiscountScore;
					int displayPrice = (int) (isHasDiscountPrice ? order.alipayPriceWithDiscountScore : order.alipayPrice);

					// Example: a balance of 58.5 against a price of 59 takes the else branch,
					// shows the recharge hint and sends the button to the recharge screen; a
					// balance of 59 or more shows the price and routes taps to the _BALANCEPAY_BTN
					// case in onClick.
					if (balance >= displayPrice) {
						tvBalancePrice.setText("(￥" + displayPrice + ")");
						tvBalancePrice.setTextColor(getResources().getColor(R.color.white));
						layoutPayByBalanceButton.setOnClickListener(OrderDetailConfirmedActivity.this);
					} else {
						tvBalancePrice.setTextColor(getResources().getColor(R.color.white));

						ColorStateList redColors = ColorStateList.valueOf(getResources().getColor(R.color.yellow));
						// The span colours the characters from index 5 up to 6 of the
						// recharge_discount string, so the string needs at least six characters; a
						// shorter one makes setSpan throw, and the catch below leaves the label as
						// it was.
						SpannableStringBuilder spanBuilder =  new SpannableStringBuilder(getString(R.string.recharge_discount));

						// We need the constructor for TextAppearanceSpan (ColorStateList) constructor
						spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, 6,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						tvBalancePrice.setText(spanBuilder);
				
						layoutPayByBalanceButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityController.toggleRechargeActivity(OrderDetailConfirmedActivity.this);
							}
						});
					}
				} catch (Exception e) {
					// A missing "response" field or a value that is not a number ends here,
					// leaving the label and the balance button listener as they were before the
					// call.
					e.printStackTrace();
				}
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// The balance button keeps its previous listener, so after a first failure it
				// still reloads the balance when tapped.
				tvBalancePrice.setTextColor(getResources().getColor(R.color.yellow));
				tvBalancePrice.setText("点击刷新");
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "获取余额失败！");
			}
		}, this, Global.DOMAIN + "/api/v1" + "/users" + "/get_balance", 
	                Request.Method.GET, params, Global.user.getHttpHeaderParams(this));
	}
 	
	
	/**
	 * Maps the two flags on order.server to one radio button; if both flags are true no branch
	 * matches and the group keeps whatever was selected before.
	 */
	private void setPreference() {
		if(order != null && order.server != null) {
			if(order.server.myPreference == false && order.server.myAntiPreference == false) 
				radioGrpPreference.check(radioBtnCancelPreference.getId()); //默认选择取消优选
			else if(order.server.myPreference == true && order.server.myAntiPreference == false)
				radioGrpPreference.check(radioBtnPreference.getId());
			else if(order.server.myPreference == false && order.server.myAntiPreference == true)
				radioGrpPreference.check(radioBtnAntiPreference.getId());
		} else {
			PromptUtil.showShort(this, "获取订单信息失败");
		}
	}
	
	// 设置默认地址显示
	private void setAddress() {
		// The field starts disabled with a loading text; a cached Global.serviceAddress fills it
		// at once, otherwise getAddress loads it from the server.
		edtSavedAddress.setText("加载中...");
		edtSavedAddress.setEnabled(false);
		if(Global.serviceAddress != null) {
			edtSavedAddress.setText(Global.serviceAddress);
			edtSavedAddress.setEnabled(true);
		} else {
			getAddress();
		}
	}
	
	/** 获取默认地址 */
	private void getAddress() {
		// Fetches the address by posting the stored sign-in credentials; the user object under
		// "data" in the reply is parsed by UserJSON.getUserAddress and cached in
		// Global.serviceAddress, so later screens skip this request.
		VolleyController vc = new VolleyController();

		vc.getData(true, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				Global.serviceAddress = UserJSON.getUserAddress(DataTypeHelper.getJSONObject(response, "data"));
				if(Global.serviceAddress != null) {
					edtSavedAddress.setText(Global.serviceAddress);
					edtSavedAddress.setEnabled(true);
				}
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorHandleShort(OrderDetailConfirmedActivity.this, error);
				// On failure the field is enabled but keeps the loading text, so the user can type
				// over it.
				edtSavedAddress.setEnabled(true);
			}

		}, this, Global.DOMAIN + "/users" + "/login.json", Request.Method.POST,
				getUserJSONObj(), Global.user.getHttpHeaderParams(this));

	}

	private JSONObject getUserJSONObj() {
		// Returns null when no user is kept or the user is not logged in, so getAddress then posts
		// no body.
		return (Global.user == null || !User.isLogin(getApplicationContext())) ? 
				null : UserJSON.getSignInParams(Global.user.phoneNumber, Global.user.password);
	}
	
	// 设置发送默认住址
	
	private void sendAddress() {
		// Posts the field's text as the default address; Global.serviceAddress is updated only on
		// success, so a failed send leaves the cached value unchanged.
		VolleyController vc = new VolleyController();

		vc.getData(true, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				Global.serviceAddress = edtSavedAddress.getText().toString();
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "提交成功");
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorHandleShort(OrderDetailConfirmedActivity.this, error);
			}

		}, this, Global.DOMAIN + "/api/v1" + "/users" + "/set_default_address", Request.Method.POST, getAddressJsonObj(), 
				Global.user.getHttpHeaderParams(this));
	}
	
	private JSONObject getAddressJsonObj() {
		return AddressJSON.getAddressParams(edtSavedAddress.getText().toString());
	}
	
	/* 变量初始化 */
	private void initObject() {
		// The Intent must carry a serialized Order under "order_key"; the statics OrderID and
		// context are set from it here.
		order = (Order)getIntent().getSerializableExtra("order_key");		
		OrderID = order.id;
		context = this;
		
		imageLoader = new ImageLoader(getApplicationContext(), 
			70, R.drawable.big_aunty_logo);
	}
	
	/* 注册接收器 */
	private void initReceiver() {
		 // Listens for the "get_new_message" broadcast while the activity exists; onDestroy
		 // unregisters it.
		 receiver = new MyReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("get_new_message");
		 registerReceiver(receiver, filter);
	}
	
	/* 显示order信息 */
	private void setOrder() {
		
		if (order != null) {
			tvAyiName.setText(order.getServerName());
			tvOrderServiceAddress.setText(order.serviceAddress);
			// Both start and end must format to non-null strings for the time to be shown;
			// otherwise the time label keeps its layout text.
			String startTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order
					.startTime, true);
			String endTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.endTime,
					false);
			if (startTime != null && endTime != null)
				tvOrderServiceTime.setText(startTime + " - " + endTime);
			    // Runs whether or not the time was set; only the line above depends on the null
			    // check.
			    tvAyiAge.setText(order.getServerAge() + "");
			tvAyiAvgRating.setText(order.getServerAverageRating());
			tvAyiOrderCount.setText(order.getServerNumberOfOrders() + "单");
			tvAyiPlaceOfBirth.setText(order.getServerAddress());
			tvAyiRatingBar.setRating(order.getServerRoundAverageRating());

			// Uses only the first character of the worker's name for the share text, and the
			// length check avoids substring failing on an empty name.
			if (order.server != null && order.server.name.length() >= 1)
				tvWeChatShareMsg.setText("推荐" + order.server.name.substring(0, 1) + "阿姨-送您");
			
			imageLoader.displayImageInDetail(order.getServerProfileImage(), ivAyiProfilePic,
					this);
			
			// 判断是否是周期性服务的订单，并显示相应订单信息
			if(order.isRecurrence) {
				recurrenceContainer.setVisibility(View.VISIBLE);
				String recurrenceDayOfWeekText = "每周";
				
				// Builds the weekday list; for example recurrenceArray [0, 6] maps through keys 1
				// and 7 to give "每周日,六", with a comma between entries but none after the last.
				for(int i=0; i<order.recurrenceArray.size(); i++) {
					recurrenceDayOfWeekText += dayOfWeekMapping.get(order.recurrenceArray.get(i)+1); // 星期日为0
					if(i != order.recurrenceArray.size() - 1) 
						recurrenceDayOfWeekText += ",";
				}
				
				tvRecurrenceInfo.setText(recurrenceDayOfWeekText);
			} else
				recurrenceContainer.setVisibility(View.GONE);
		}
	}
	
	/* 设置Click监听事件 */
	private void setListener() {
		// The _SELECT_PAY listener is set a second time here after initView; the balance button is
		// not touched, so its listener from showPayPrice or getBalanceData stays in place.
		btnCustomerServiceTel.setOnClickListener(this);
		btnCancelOrder.setOnClickListener(this);
		btnPaymentSelectionMenu.setOnClickListener(this);
		btnWeChatShare.setOnClickListener(this);
	}
	
	private void setDefaultButtonText() {
		
			double aliPayPrice;
			
			// This choice reads isAlipayPriceWithDiscountScore, while showPayPrice, getBalanceData
			// and the balance dialogs read isPriceWithDiscountScore, so the two amounts follow
			// different flags.
			if (order.isAlipayPriceWithDiscountScore) {
				aliPayPrice = order.alipayPriceWithDiscountScore;
			} else {
				aliPayPrice = order.alipayPrice;
			}
			
			// Orders from a paid source show the source instead of a price and hide cancel;
			// _SELECT_PAY then calls thirdPartySourcesPaid instead of opening the pay menu.
			if (order.fromPaidSource) {
				btnPaymentSelectionMenu.setText("确认支付 (" + order.source + ")");
				btnCancelOrder.setVisibility(View.GONE);
			}
			else
				btnPaymentSelectionMenu.setText("支付金额 (￥" + (int)aliPayPrice + ")");

	}
	

	/* OnClick事件 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// One listener serves every clickable view of the activity and of payView, chosen by view
		// id.
		switch (v.getId()) {
		case R.id._BACK_BTN:
			finish();
			break;
		case R.id._TEL_BTN:
			// Skips the call when there is no order, no worker or an empty phone number.
			if(order == null || order.server == null || order.server.phoneNumber.equals(""))
				break;
			IntentHelper.makeCall(this, order.server.phoneNumber);
			
			break;
		case R.id._ANTI_PREFERENCE_RADIOBTN: // 拉黑选项
			if(order != null) {
				// Reads order.server without checking for null, unlike the pay cases below.
				updateBlacklist(order.server.id, order.server.name);
			} else {
				PromptUtil.showShort(this, "获取订单信息失败");
			}
			break;
		case R.id._CANCEL_PREFERENCE_RADIOBTN:
			if(order != null) {
				updatePreference(order.server.id, order.server.name, false);
			} else {
				PromptUtil.showShort(this, "获取订单信息失败");
			}
			break;
		case R.id._PREFERENCE_RADIOBTN:
			if(order != null) {
				updatePreference(order.server.id, order.server.name, true);
			} else {
				PromptUtil.showShort(this, "获取订单信息失败");
			}
			break;
		case R.id._CANCEL:
			// Starts a chain of dialogs: an optional coupon warning, then the cancel confirmation,
			// then the cancel request.
			cancelOrderAlertCoupons();
			
			break;
		case R.id._SEND_STORED_ADDRESS_BTN:
			// Only an exactly empty field is rejected; text made only of spaces is sent.
			if(edtSavedAddress.getText().toString().equals(""))
				PromptUtil.showShort(this, "请输入您的详细地址");
			else
				sendAddress();
			break;
		case R.id._WECHAT_SHARE_CONFIRM:
			ShareHelper.WeChatShare(this, order);
			break;
		case R.id._SELECT_PAY:
							
			if (order.fromPaidSource)
				thirdPartySourcesPaid();
			else
				ActivityController.toggleOrderConfiromPopupWindow(this, payView);
			
			break;
		case R.id._MODIFY_ORDER_BTN:
			// The popup gets the order and the handler, which is how an extend-time request can
			// reach extendsHours.
			ConfirmModifyPopupWindow confirmModify = new ConfirmModifyPopupWindow(this,order,handler);
			confirmModify.showAtLocation((View) findViewById(R.id._ORDER_DETAIL_CONFIROM), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id._CANCEL_RECURRENCE_BTN:
			confirmCancelWholeRecurrenceOrderAlertCoupons();
			break;
		case R.id._WXPAY_BTN:
			// All three pay buttons are disabled first so a second tap cannot start another
			// payment; alipay and wxPay enable them again in their callbacks.
			layoutPayByBalanceButton.setEnabled(false);
			layoutPayByWeChatPayButton.setEnabled(false);
			layoutPayByAlipayButton.setEnabled(false);
			if (order == null || order.server == null) {
				PromptUtil.showLong(this, "启动微信支付失败！");
				break;
			}
			// For a recurring order whose worker is not yet preferred, the user is first asked to
			// prefer the worker, and the payment method key is passed on so the dialog can
			// continue with it.
			if(order.isRecurrence && order.server.myPreference == false) 
				showPreferAyiAlertBox(order.server.name, "wx_pay");
			else if(order != null) 
				wxPay();
			break;
		case R.id._ALIPAY_BTN:
			layoutPayByBalanceButton.setEnabled(false);
			layoutPayByWeChatPayButton.setEnabled(false);
			layoutPayByAlipayButton.setEnabled(false);
			if (order == null || order.server == null) {
				PromptUtil.showLong(this, "启动支付宝支付失败！");
				break;
			}
			if(order.isRecurrence && order.server.myPreference == false) 
				showPreferAyiAlertBox(order.server.name, "alipay");
			else if(order != null) 
				alipay();
			break;
		case R.id._BALANCEPAY_BTN:
			layoutPayByBalanceButton.setEnabled(false);
			layoutPayByWeChatPayButton.setEnabled(false);
			layoutPayByAlipayButton.setEnabled(false);

			// Balance payment asks twice: this dialog, an optional preference prompt for recurring
			// orders, then the dialog in payBalance, and only its confirm button calls balancePay.
			boolean isHasDiscountPrice = order.isPriceWithDiscountScore;
			int displayPrice = (int) (isHasDiscountPrice ? order.alipayPriceWithDiscountScore : order.alipayPrice);

			String s = "请您确认余额支付￥" + displayPrice;
			
			DialogConfirmCancelUtil.DialogConfirmCallback confirmCallback = new DialogConfirmCancelUtil.DialogConfirmCallback() {
				@Override
				public void onConfirmClicked() {
					if(order.isRecurrence && order.server.myPreference == false) 
						showPreferAyiAlertBox(order.server.name, "prepay");
					else
					payBalance();
				}
			};

			DialogConfirmCancelUtil.DialogCancelCallback cancelCallback = new DialogConfirmCancelUtil.DialogCancelCallback() {
				@Override
				public void onCancelClicked() {
					///订单确认弹框点击取消，所有按钮准备点击
					layoutPayByBalanceButton.setEnabled(true);
					layoutPayByWeChatPayButton.setEnabled(true);
					layoutPayByAlipayButton.setEnabled(true);
				}
			};

			DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
					R.style.custom_alert_dialog_style,
					R.layout.custom_opengps_dialog, "温馨提示", s, confirmCallback, cancelCallback);


			// The dialog cannot be dismissed by touching outside, so the user must pick a button
			// and one of the two callbacks always runs.
			openDialog.setCanceledOnTouchOutside(false);
			openDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 支付宝支付
	 */
	public void alipay() {

		// 完整的符合支付宝参数规范的订单信息
		if (AlipayUtil.getOutTradeNo(order) == null) {
			// Without a trade number there is nothing to send to the server, so the request is not
			// made.
			PromptUtil.showLong(this, "支付失败！");
			return;
		}

		VolleyController vc = new VolleyController();

		JSONObject params = new JSONObject();
		
		try {
			// The server builds and signs the Alipay order for this trade number; the app only
			// forwards the signed string to the SDK.
			params.put("method", "alipay_with_params_gen");
			params.put("out_trade_no", AlipayUtil.getOutTradeNo(order));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		vc.getData(true, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {

				Runnable payRunnable = new Runnable() {
		
					@Override
					public void run() {
						try {
							// Read inside the thread; a missing "response" or "signed_order_spec"
							// field is only logged, so no message is posted and the handler never
							// runs for this attempt.
							String orderInfo = response.getJSONObject("response").getString("signed_order_spec");
							
							// 构造PayTask 对象
							PayTask alipay = new PayTask(OrderDetailConfirmedActivity.this);
							// 调用支付接口
							String result = alipay.pay(orderInfo);
							// PayTask.pay blocks until the Alipay flow ends, which is why this
							// code is on a worker thread; the result string is handed to the
							// handler to be read on the UI thread.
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

				// The buttons are enabled as soon as the thread starts, before the payment result
				// is known; the handler enables them again when the result arrives.
				layoutPayByBalanceButton.setEnabled(true);
				layoutPayByWeChatPayButton.setEnabled(true);
				layoutPayByAlipayButton.setEnabled(true);
			}
		}, new ErrorHandlerCallBack() {
	
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// Any error from the pay endpoint shows the same message, which suggests the order
				// may already be paid.
				PromptUtil.showShort(OrderDetailConfirmedActivity.this,
						"支付失败 (这个订单可能已经付费)");
				layoutPayByBalanceButton.setEnabled(true);
				layoutPayByWeChatPayButton.setEnabled(true);
				layoutPayByAlipayButton.setEnabled(true);
			}
	
		}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/pay",
		           Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * 余额支付
	 */
	private void balancePay() {
		// Does nothing when order is null; otherwise POSTs the pay endpoint with method "prepay"
		// so the server charges the stored balance.
		if (order != null) {
			VolleyController vc = new VolleyController();

			JSONObject params = new JSONObject();

			try {
				params.put("method", "prepay");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			vc.getData(true, new GetDataCallBack() {

				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse)
				{
					// Reloads the cached order lists before OrderUtil.PAY_SUCCESS handles the paid
					// order.
					CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
					OrderUtil.PAY_SUCCESS(order.id, OrderDetailConfirmedActivity.this);
					layoutPayByBalanceButton.setEnabled(true);
					layoutPayByWeChatPayButton.setEnabled(true);
					layoutPayByAlipayButton.setEnabled(true);
				}
			}, new ErrorHandlerCallBack() {

				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					// The raw response body is compared as text; only an exact "insufficient
					// prepay fund" sends the user to the recharge screen, and that branch does not
					// enable the pay buttons.
					if(networkResponse != null && 
							new String(networkResponse.data).equals("insufficient prepay fund")) {
						PromptUtil.showShort(OrderDetailConfirmedActivity.this,
								getResources().getString(R.string.insufficient_prepay_fund));
						ActivityController.toggleRechargeActivity(OrderDetailConfirmedActivity.this);						
					} else {
						PromptUtil.showShort(OrderDetailConfirmedActivity.this,
								"支付失败！");
						CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
						layoutPayByBalanceButton.setEnabled(true);
						layoutPayByWeChatPayButton.setEnabled(true);
						layoutPayByAlipayButton.setEnabled(true);
					}
				}

			}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/pay",
					Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
		}
	}

	/**
	 * Registered for "get_new_message" in initReceiver; onReceive has an empty body, so the
	 * broadcast has no effect on this screen.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter hides the soft keyboard and returns true to consume the key; other keys return
		// false so normal handling goes on.
		boolean ans = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			ans = true;
		}
		return ans;
	}
	
	private void cancelOrderAlertCoupons(){
		
		// When the order used a discount, a coupon warning comes first and its confirm opens the
		// normal cancel dialog; otherwise the cancel dialog opens directly.
		if(order.isAlipayPriceWithDiscountScore)
		{
			DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
					R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,
					"注销优惠券", "您此次订单使用了优惠\n取消订单将会注销优惠券", new DialogConfirmCancelUtil.DialogConfirmCallback() {
						@Override
						public void onConfirmClicked() {
							cancelOrderAlert();
						}
			
					});
					openDialog.setCanceledOnTouchOutside(false);
					openDialog.setConfirmStr("确认取消");
					openDialog.show();
		}
		
		else{
			cancelOrderAlert();
		}
	}
	
	private void cancelOrderAlert() {
		
		// Confirming calls cancelOrder; dismissing the dialog sends nothing.
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
				R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,
				"取消订单", "阿姨抢单不容易，您确认要取消么？\n温馨提示：每日限制取消1次。", new DialogConfirmCancelUtil.DialogConfirmCallback() {
					@Override
					public void onConfirmClicked() {
						cancelOrder();
					}
		
				});
				openDialog.setConfirmStr("确认取消");
				openDialog.setCanceledOnTouchOutside(false);
				openDialog.show();
		
		
	}
	
	private void confirmCancelWholeRecurrenceOrderAlertCoupons()
	{
		// Same coupon-warning step as cancelOrderAlertCoupons, leading to the recurrence cancel
		// dialog instead.
		if(order.isAlipayPriceWithDiscountScore)
		{
			DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
					R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,
					"注销优惠券", "您此次订单使用了优惠\n取消订单将会注销优惠券", new DialogConfirmCancelUtil.DialogConfirmCallback() {
						@Override
						public void onConfirmClicked() {
							confirmCancelWholeRecurrenceOrderAlert();
						}
			
					});
					
					openDialog.setCanceledOnTouchOutside(false);
					openDialog.setConfirmStr("确认取消");
					openDialog.show();
		}
		
		else{
			confirmCancelWholeRecurrenceOrderAlert();
		}
		
	}
	
	
	
	private void confirmCancelWholeRecurrenceOrderAlert() {
		
		// Confirming calls cancelRecurrenceOrder, which cancels the whole recurring order, not
		// only this visit.
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
				R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,
				"提示", "请您确认取消包月订单", new DialogConfirmCancelUtil.DialogConfirmCallback() {
					@Override
					public void onConfirmClicked() {
						
						cancelRecurrenceOrder();
					}
		
					});
					openDialog.setCanceledOnTouchOutside(false);
					openDialog.show();
			
	}
	
	private void cancelOrder() {
		// POSTs the cancel endpoint with no body; on success the order lists are reloaded and the
		// screen closes, and on error errorCodeKnowShort shows a message based on the
		// "description" field or the default text.
		if (order != null) {
			VolleyController vc = new VolleyController();

			vc.getData(true, new GetDataCallBack() {

								@Override
								public void updateUI(JSONObject response, NetworkResponse networkResponse) {
									CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
									OrderDetailConfirmedActivity.this.finish();
								}
							}, new ErrorHandlerCallBack() {

								@Override
								public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
									PromptUtil.errorCodeKnowShort(OrderDetailConfirmedActivity.this, error, 
											"description", "取消失败");
								}
							}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id
									+ "/cancel", Request.Method.POST, null,
									Global.user.getHttpHeaderParams(this));
			}

	}
	
	private void cancelRecurrenceOrder() {
		// Unlike cancelOrder, both success and error reload the order lists and close the screen,
		// so after a failure the user is sent back to the lists.
		if (order != null) {
			VolleyController vc = new VolleyController();
			
			vc.getData(true, new GetDataCallBack() {
				
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
					CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
					OrderDetailConfirmedActivity.this.finish();
				}
			}, new ErrorHandlerCallBack() {
				
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					PromptUtil.showShort(OrderDetailConfirmedActivity.this,
							"连接伺服器失败\n请检查您的网络连线！");
					CacheHelper.getAllOrderListsFromServer(OrderDetailConfirmedActivity.this, null);
					OrderDetailConfirmedActivity.this.finish();
				}
			}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id
							+ "/cancel_recurrence", Request.Method.POST,
							null, Global.user.getHttpHeaderParams(this));
	}
	}
	
	private void showPreferAyiAlertBox(String lastName, final String payment) {
		String displayString;
		// Only the first character of the name is shown; an empty or null name uses the text
		// without a name.
		if(lastName != null && lastName.length() > 0)
			displayString = "您想不想优先" + lastName.charAt(0) + "阿姨？\n她可以为您持续服务。";
		else
			displayString = "您想不想优先阿姨？\n她可以为您持续服务。";
		
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
				R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,
				"提示", 
				displayString, 
				new DialogConfirmCancelUtil.DialogConfirmCallback() {
					@Override
					public void onConfirmClicked() {
						// The preference request is started but not waited for, so payment begins
						// at once and its result does not depend on it.
						updatePreference(order.server.id, order.server.name, true);
						if(payment.equals("alipay"))
							alipay();
						else if(payment.equals("wx_pay"))
							wxPay();
						else
							payBalance();
					}
				}, 
				new DialogConfirmCancelUtil.DialogCancelCallback() {
					@Override
					public void onCancelClicked() {
						// Declining still pays: the key "alipay" or "wx_pay" picks those methods
						// and any other key, such as "prepay", goes to payBalance.
						if(payment.equals("alipay"))
							alipay();
						else if(payment.equals("wx_pay"))
							wxPay();
						else
							payBalance();;
					}
				});
		openDialog.setCanceledOnTouchOutside(false);
		openDialog.setConfirmStr("优先");
		openDialog.setCancleStr("不用");
		openDialog.show();
	}

	
	// 提交新的常用阿姨 
	private void updatePreference(int serverID, final String serverName, final boolean isPreferred) {
		// is_prefered is sent as 1 or 0; the same endpoint both sets and clears the preference for
		// the given worker id.
		JSONObject params = new JSONObject();
		try {
			params.put("server_id", serverID);
			if(isPreferred)
				params.put("is_prefered", 1);
			else
				params.put("is_prefered", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		VolleyController vc = new VolleyController();

		vc.getData(true, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				Log.v("prefer", "prefer:" + response.toString());
				if(isPreferred) {
					if(serverName != null && serverName.length() > 0) {
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, 
								"您已成功优先" + serverName.charAt(0) + "阿姨！");
					} else
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, "您已成功优先阿姨！");
				} else {
					if(serverName != null && serverName.length() > 0) {
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, 
								"您已成功取消优先" + serverName.charAt(0) + "阿姨！");
					} else
						PromptUtil.showShort(OrderDetailConfirmedActivity.this, "您已成功取消优先阿姨！");
				}
				
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				// order.server is not changed on success, so this restores the radio button to the
				// flags loaded with the order, which may undo earlier successful changes made on
				// this screen.
				setPreference(); // 失败后恢复按钮选项
			}
			
		}, this, Global.DOMAIN + "/api/v1" + "/preference", 
				Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * Sends only is_anti_prefered set to 1; there is no request here that removes the block.
	 */
	public void updateBlacklist(int serverID, final String serverName) {
		JSONObject params = new JSONObject();
		try {
			params.put("server_id", serverID);
			params.put("is_anti_prefered", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		VolleyController vc = new VolleyController();
		
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				
				if(serverName != null && serverName.length() > 0) {
					PromptUtil.showShort(OrderDetailConfirmedActivity.this, 
							"您已成功拉黑" + serverName.charAt(0) + "阿姨！");
				} else
					PromptUtil.showShort(OrderDetailConfirmedActivity.this, "您已成功拉黑阿姨！");
				
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				setPreference(); // 失败后恢复按钮选项
			}
			
		}, this, Global.DOMAIN + "/api/v1" + "/anti_preference", Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * 修改加钟数据
	 */
	public void extendsHours()
	{
		// extend_hours is sent as a string taken from the order, which is expected to have been
		// updated before MSG_EXTEND_SERVICE_TIME was sent.
		JSONObject params = new JSONObject();
		try {
			params.put("extend_hours", order.getExtend_hours()+"");
			params.put("modify", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();

		vc.getData(true, new GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// On success the screen closes, so this screen does not show the new hours.
				PromptUtil.showLong(OrderDetailConfirmedActivity.this, "修改加钟成功！"+ "加钟"+order.getExtend_hours()+"小时");
				OrderDetailConfirmedActivity.this.finish();
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, getResources().getString(R.string.modify_addtime_busy_fail));
			}
		}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/extend_service_time",
				Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/*
	 * 余额支付确认
	 */
	private void payBalance() {
		
		// Same price rule as showPayPrice; for example alipayPrice 120.5 without discount shows
		// ￥120.
		boolean isHasDiscountPrice = order.isPriceWithDiscountScore;
		int displayPrice = (int) (isHasDiscountPrice ? order.alipayPriceWithDiscountScore : order.alipayPrice);

		// The buttons are enabled before the second dialog opens, so a later tap on a pay button
		// can start another payment.
		layoutPayByBalanceButton.setEnabled(true);
		layoutPayByWeChatPayButton.setEnabled(true);
		layoutPayByAlipayButton.setEnabled(true);

		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(OrderDetailConfirmedActivity.this,
				R.style.custom_alert_dialog_style,R.layout.custom_opengps_dialog,"温馨提示",
			"余额支付￥" + displayPrice + "\n欢迎您继续关注超级阿姨！",
			new DialogConfirmCancelUtil.DialogConfirmCallback() {
				@Override
				public void onConfirmClicked() {
					// balancePay makes the actual charge request; cancel here sends nothing.
					balancePay();
				}
			},
			new DialogConfirmCancelUtil.DialogCancelCallback() {
				@Override
				public void onCancelClicked() {
					///订单确认弹框点击取消，所有按钮准备点击
					layoutPayByBalanceButton.setEnabled(true);
					layoutPayByWeChatPayButton.setEnabled(true);
					layoutPayByAlipayButton.setEnabled(true);
				}
			});

			openDialog.setCanceledOnTouchOutside(false);
			openDialog.show();
	}
	
	/**
	 *  wxPay
	 */
	private void wxPay() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app must be registered with the WeChat client before sendReq can hand it a payment
		// request.
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		JSONObject params = new JSONObject();
		
		try {
			params.put("method", "wx_pay_app");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		VolleyController vc = new VolleyController();
		
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				// Each PayReq field is copied from the same-named key of the server's signed
				// reply; the app does not compute any of them.
				JSONObject result = DataTypeHelper.getJSONObject(response, "response");
				PayReq req = new PayReq();
				req.appId = DataTypeHelper.getStringFromJSONObject(result, "appid");;
				req.partnerId = DataTypeHelper.getStringFromJSONObject(result, "partnerid");
				req.prepayId = DataTypeHelper.getStringFromJSONObject(result, "prepayid");;
				req.nonceStr = DataTypeHelper.getStringFromJSONObject(result, "noncestr");
				req.timeStamp = DataTypeHelper.getStringFromJSONObject(result, "timestamp");
				req.packageValue = DataTypeHelper.getStringFromJSONObject(result, "package");
				req.sign = DataTypeHelper.getStringFromJSONObject(result, "sign");
				
				// sendReq only hands the request to the WeChat app; the toast reports the launch,
				// not the payment result.
				api.sendReq(req);
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "微信启动成功");
				
				layoutPayByBalanceButton.setEnabled(true);
				layoutPayByWeChatPayButton.setEnabled(true);
				layoutPayByAlipayButton.setEnabled(true);
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(OrderDetailConfirmedActivity.this,
						"支付失败 (这个订单可能已经付费)");
				layoutPayByBalanceButton.setEnabled(true);
				layoutPayByWeChatPayButton.setEnabled(true);
				layoutPayByAlipayButton.setEnabled(true);
			}
		}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/pay",
		           Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	public void showPayPrice() {
		// Only the WeChat and Alipay labels are filled here; the balance label is filled by
		// getBalanceData once the balance is known.
		boolean isHasDiscountPrice = order.isPriceWithDiscountScore;
		int displayPrice = (int) (isHasDiscountPrice ? order.alipayPriceWithDiscountScore : order.alipayPrice);
		
		tvWeChatPrice.setText("(￥" + displayPrice + ")");
		
		tvAlipayPrice.setText("(￥" + displayPrice + ")");
		
		// Until getBalanceData succeeds, tapping the balance button reloads the balance instead of
		// paying.
		layoutPayByBalanceButton.setOnClickListener( new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				getBalanceData();
				PromptUtil.showShort(OrderDetailConfirmedActivity.this, "获取账户价格中请稍候...");
			}
		});
	}
	
	/**
	 * PUT complete_paid with no body; only a "response" field equal to "success" counts as paid,
	 * and any other reply is ignored with no message.
	 */
	public void thirdPartySourcesPaid() {
		if (order != null) {
			VolleyController vc = new VolleyController();

			vc.getData(true, new GetDataCallBack() {

				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
					if(response.has("response")) {
						try {
							if(response.getString("response").equals("success"))
								OrderUtil.PAY_SUCCESS(order.id, OrderDetailConfirmedActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new ErrorHandlerCallBack() {

				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					 PromptUtil.showShort(OrderDetailConfirmedActivity.this,"支付失败！");
				}

			}, this, Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/complete_paid",
					Request.Method.PUT, null, Global.user.getHttpHeaderParams(this));
		}
	}
	
}
