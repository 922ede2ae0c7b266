/*
 * Shows one order received through the launching Intent and lets the customer act on it: rate the
 * worker, set a preference or blacklist, store a default address, cancel, or modify. onCreate
 * reads the Order, binds the views, wires the clicks, then setOrder shows or hides sections
 * according to the order status. Each action posts to the server through VolleyController and
 * reacts in the callbacks, usually by refreshing the cached order lists with CacheHelper and then
 * finishing the activity. A modify is a cancel followed by a create that names the old order, and
 * the modify popup reaches back through modifyHandler. Shared state lives in Global: the user and
 * request headers, the domain, the cached service address and the share discount rate.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.helper.ShareHelper;
import asia.share.superayiconsumer.helper.SourceHelper;
import asia.share.superayiconsumer.model.AddressJSON;
import asia.share.superayiconsumer.model.FeedbacksJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.Feedbacks;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.TimeInfo;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.TimeUtil;
import asia.share.wheel.popwindow.ModifyOrderDetailPopupWindow;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener, so a single onClick switch on view id serves every view registered
 * in initView and setOnClickListener.
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener
{
	/**
	 * The only Message.what value that modifyHandler acts on; messages with any other value are
	 * passed to the superclass and otherwise ignored.
	 */
	public static final int MSG_MODIFIY_ORDER = 1;
	private TextView tvTitle, tvAyiName, tvAyiAge, tvAyiServiceAddress, tvAyiPlaceOfBirth, tvAyiAvgRating, tvAyiOrderCount, tvAyiServiceTime, tvPreferenceTimeframe;
	private TextView bodyTitleTV, bodyContentTV, tvRecurrenceInfo;
	private RatingBar tvAyiRatingBar, editableRatingBar;
	private RadioButton radioBtnCancelPreference, radioBtnAntiPreference, radioBtnPreference;
	private RadioGroup radioGrpPreference;
	private TextView btnPay;
	private TextView tvOrderCreatedAt;
	private Button btnComment, btnCancelOrder;
	private TextView tvWeChatShareMsg, tvWeChatShareDiscount;
	private TextView btnTempCancelPreference;
	private ImageView ivAyiProfilePic, btnModifyOrder;
	private TextView paidPriceTV;
	private EditText edtStoredAddress;
	private TextView btnSendStoredAddress;
	private RelativeLayout shareContainer, wechatShareContainer, ratingContainer, ayiInfoContainer, bodyContainer, orderTimeContainer, payBtnContainer;
	private LinearLayout storeAddressContainer, paymentAndWxshareContainer;

	private TableRow paidPriceContainer, recurrenceContainer;

	private ImageButton btnBack, btnCustomerServiceTel;
	private Order order;
	/**
	 * Keys 1 to 7 hold weekday characters, with 1 for Sunday. setOrder adds one to each
	 * recurrenceArray entry, so entries 0 to 6 land on these keys.
	 */
	private static HashMap<Integer, String> dayOfWeekMapping = new HashMap<Integer, String>();
	static
	{
		dayOfWeekMapping.put(1, "日");
		dayOfWeekMapping.put(2, "一");
		dayOfWeekMapping.put(3, "二");
		dayOfWeekMapping.put(4, "三");
		dayOfWeekMapping.put(5, "四");
		dayOfWeekMapping.put(6, "五");
		dayOfWeekMapping.put(7, "六");
	}
	/**
	 * Every score starts at 4. The rating listener overwrites five named fields with the chosen
	 * star count, and sendFeedback sends whatever FeedbacksJSON builds from this object, so
	 * pressing comment without rating sends the defaults.
	 */
	private Feedbacks feedbacks = new Feedbacks(4, 4, 4, 4, 4, 4);
	private ImageLoader imageLoader;
	// whether the modify popup that is open changes the whole recurrence or this occurrence alone
	private boolean modifyRecurrence;

	// the modify popup asks for the order to be modified through this handler
	private Handler modifyHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// modifyRecurrence was set by chooseOrderTime before the popup opened. Calendar and
			// date are passed as null here, unlike onActivityResult, which passes the values taken
			// from the returned Intent.
			if (msg.what == MSG_MODIFIY_ORDER)
			{
				modifyOrder(modifyRecurrence, null, null);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		// initObject must run first because initView reads order (creation time, status, server
		// flags). setOrder runs last because it fills the views that initView looked up.
		initObject();
		initView();
		setOnClickListener();
		setOrder();
	}

	private void initObject()
	{
		// The launcher must put an Order under this key, because initView reads order.createdAt
		// and order.status before any null check is made.
		order = (Order) getIntent().getSerializableExtra("order_key");
		imageLoader = new ImageLoader(getApplicationContext(), 70, R.drawable.big_aunty_logo);		
	}

	private void initView()
	{
		btnTempCancelPreference = (TextView) findViewById(R.id.cancel_priority);
		btnTempCancelPreference.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id._TITLE_TV);
		tvAyiRatingBar = (RatingBar) findViewById(R.id._RATING);
		btnBack = (ImageButton) findViewById(R.id._BACK_BTN);
		btnComment = (Button) findViewById(R.id._COMMENT_BTN);
		btnCustomerServiceTel = (ImageButton) findViewById(R.id._TEL_BTN);
		btnCancelOrder = (Button) findViewById(R.id._CANCEL_ORDER_BTN);
		ivAyiProfilePic = (ImageView) findViewById(R.id._ICON);
		tvAyiName = (TextView) findViewById(R.id._NAME);
		tvAyiServiceAddress = (TextView) findViewById(R.id._SERVICE_ADDRESSS);
		tvAyiServiceTime = (TextView) findViewById(R.id._TIME);
		tvAyiPlaceOfBirth = (TextView) findViewById(R.id._PLACE_OF_BIRTH);
		tvAyiAge = (TextView) findViewById(R.id._AGE);
		tvAyiAvgRating = (TextView) findViewById(R.id._SCORE);
		tvAyiOrderCount = (TextView) findViewById(R.id._ORDER_NUM);
		btnPay = (TextView) findViewById(R.id._PAY_BTN);
		btnPay.setOnClickListener(this);
		bodyTitleTV = (TextView) findViewById(R.id._BODY_TITLE_TV);
		bodyContentTV = (TextView) findViewById(R.id._BODY_CONTENT_TV);
		tvRecurrenceInfo = (TextView) findViewById(R.id._RECURRENCE_TV);
		tvOrderCreatedAt = (TextView) findViewById(R.id._ORDER_CREATED_AT_TV);
		// Runs inside initView, which is why order has to be set by initObject first.
		tvOrderCreatedAt.setText(TimeUtil.YYMMDDHHmmss(order.createdAt));
		tvPreferenceTimeframe = (TextView) findViewById(R.id._PREFERENCE_TIMEFRAME_TV);
		editableRatingBar = (RatingBar) findViewById(R.id._OVERALL_RATING);
		ratingContainer = (RelativeLayout) findViewById(R.id._RATING_CONTAINER_ORDER_DETAIL);
		ayiInfoContainer = (RelativeLayout) findViewById(R.id._AUNTY_PERSONAL_INFO_CONTAINER);
		bodyContainer = (RelativeLayout) findViewById(R.id._BODY_CONTAINER);
		recurrenceContainer = (TableRow) findViewById(R.id._RECURRENCE_CONTAINER);
		paidPriceContainer = (TableRow) findViewById(R.id._PAID_PRICE_CONTAINER);
		paidPriceTV = (TextView) findViewById(R.id._PAID_PRICE_TV);
		shareContainer = (RelativeLayout) findViewById(R.id._SHARE_CONTAINER);
		storeAddressContainer = (LinearLayout) findViewById(R.id._STORE_ADDRESS_CONTAINER);		
		
		// Only completed, requested, cancelled and timed out orders get a title here. Any other
		// status, confirmed for example, keeps the title from the layout.
		if (order.status.equals("completed"))
		{
			tvTitle.setText(R.string.completed_order);
		}
		else if (order.status.equals("requested"))
		{
			tvTitle.setText(R.string.requested_order);
		}
		else if (order.status.equals("request_canceled") || order.status.equals("timeout"))
		{
			tvTitle.setText(R.string.cancelled_order);
		}

		wechatShareContainer = (RelativeLayout) findViewById(R.id._WECHAT_SHARE_DETAIL);
		tvWeChatShareMsg = (TextView) findViewById(R.id._WECHAT_MSG);
		tvWeChatShareDiscount = (TextView) findViewById(R.id.SHARE_DISCOUNT);
		btnModifyOrder = (ImageView) findViewById(R.id._MODIFY_ORDER_BTN);
		btnModifyOrder.setOnClickListener(this);
		edtStoredAddress = (EditText) findViewById(R.id._STORED_ADDRESS_TV);
		btnSendStoredAddress = (TextView) findViewById(R.id._SEND_STORED_ADDRESS_BTN);
		btnSendStoredAddress.setOnClickListener(this);
		
		// setAddress runs at the end of initView and immediately replaces this text with a loading
		// placeholder or with the cached Global.serviceAddress.
		edtStoredAddress.setText(Global.user.address);		
		radioGrpPreference = (RadioGroup) findViewById(R.id._PREFERENCE_RADIOGRP);
		radioBtnAntiPreference = (RadioButton) findViewById(R.id._ANTI_PREFERENCE_RADIOBTN);
		radioBtnAntiPreference.setOnClickListener(this);
		radioBtnCancelPreference = (RadioButton) findViewById(R.id._CANCEL_PREFERENCE_RADIOBTN);
		radioBtnCancelPreference.setOnClickListener(this);
		radioBtnPreference = (RadioButton) findViewById(R.id._PREFERENCE_RADIOBTN);
		radioBtnPreference.setOnClickListener(this);
		// Radio state is copied from the server flags only for orders past the request stage. For
		// requested or request_canceled orders the group keeps the layout default.
		if (!(order.status.equals("request_canceled")||(order.status.equals("requested"))))
		{
			setPreference();		
		}
		// Shown only when the rate is above 0.001, and cast to int. For example, a rate of 5.8 is
		// shown as ￥5, while 0.0005 leaves the layout text unchanged.
		if (Global.discountScoreRate > 0.001)
		{
			tvWeChatShareDiscount.setText("￥"+(int) Global.discountScoreRate);
		}
		orderTimeContainer = (RelativeLayout) findViewById(R.id._ORDER_TIME_CONTAINER);		
		payBtnContainer = (RelativeLayout) findViewById(R.id._PAY_BTN_CONTAINER);
		paymentAndWxshareContainer = (LinearLayout) findViewById(R.id._PAYMENT_WXSHARE_CONTAINER);	
		
		// Called last because it writes to edtStoredAddress, which is looked up a few lines above.
		setAddress();
	}

	/**
	 * Covers the clickable views that initView did not already register.
	 */
	private void setOnClickListener()
	{
		btnBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnCustomerServiceTel.setOnClickListener(this);
		btnCancelOrder.setOnClickListener(this);
		wechatShareContainer.setOnClickListener(this);
	}

	/**
	 * Maps the two server flags onto a single radio button: neither flag checks cancel, preference
	 * alone checks preference, and anti-preference alone checks anti. When both are true no branch
	 * matches and the group is left unchanged. The request error callbacks also call this to put
	 * the selection back after a failed change.
	 */
	private void setPreference()
	{
		if (order != null && order.server != null)
		{
			if (!order.server.myPreference && !order.server.myAntiPreference)
			{
				radioGrpPreference.check(radioBtnCancelPreference.getId());
			}
			else if (order.server.myPreference && !order.server.myAntiPreference)
			{
				radioGrpPreference.check(radioBtnPreference.getId());
			}
			else if (!order.server.myPreference && order.server.myAntiPreference)
			{
				radioGrpPreference.check(radioBtnAntiPreference.getId());
			}
		} else {
			PromptUtil.showShort(this, "获取订单信息失败");
		}
	}

	/**
	 * Called from onCreate and again from onActivityResult after order is replaced. Branches that
	 * set nothing keep whatever visibility the views already have.
	 */
	private void setOrder()
	{
		if (order != null)
		{
			tvAyiName.setText(order.getServerName());
			tvAyiServiceAddress.setText(order.serviceAddress);
			tvAyiAge.setText(order.getServerAge() + "");
			tvAyiAvgRating.setText(order.getServerAverageRating());
			tvAyiOrderCount.setText(order.getServerNumberOfOrders() + "单");
			tvAyiPlaceOfBirth.setText(order.getServerAddress());
			tvAyiRatingBar.setRating(order.getServerRoundAverageRating());
			imageLoader.displayImageInDetail(order.getServerProfileImage(), ivAyiProfilePic, this);
			// The first call is passed true and the second false, marking start and end. If either
			// result is null, the time view keeps its earlier text.
			String startTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.startTime, true);
			String endTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.endTime, false);
			if (startTime != null && endTime != null)
			{
				tvAyiServiceTime.setText(startTime + " - " + endTime);
			}
			// The price is truncated to int, so 89.9 shows as 89. The discounted price is used
			// whenever the order flags it.
			if (order.isAlipayPriceWithDiscountScore)
				btnPay.setText("支付 (￥" + (int) order.alipayPriceWithDiscountScore + ")");
			else
				btnPay.setText("支付 (￥" + (int) order.alipayPrice + ")");
			
			// Hidden for every status, so the phone branch in onClick only runs if something else
			// makes the button visible.
			btnCustomerServiceTel.setVisibility(View.INVISIBLE);
			// A requested order shows the body, the order time, the pay area and the modify
			// button, and hides worker info, rating, comment and share. It then asks the server
			// whether preferred workers are still available.
			if (order.status.equals("requested"))
			{
				ayiInfoContainer.setVisibility(View.GONE);
				editableRatingBar.setIsIndicator(true);
				btnComment.setVisibility(View.GONE);
				ratingContainer.setVisibility(View.GONE);
				bodyContainer.setVisibility(View.VISIBLE);
				orderTimeContainer.setVisibility(View.VISIBLE);
				payBtnContainer.setVisibility(View.VISIBLE);
				bodyTitleTV.setVisibility(View.GONE);
				bodyContentTV.setVisibility(View.GONE);
				shareContainer.setVisibility(View.GONE);
				paymentAndWxshareContainer.setVisibility(View.GONE);				
				btnModifyOrder.setVisibility(View.VISIBLE);
				getEffectivePreferredAyis();
			}
			else if (order.status.equals("confirmed"))
			{
				// confirmed orders keep the layout as it is
			}
			else if (order.status.equals("completed"))
			{
				// The worker section is shown only when a server is attached to the order.
				if (order.server != null)
					ayiInfoContainer.setVisibility(View.VISIBLE);
				// With no feedback yet, the bar becomes editable and each star change opens a
				// confirm dialog through setOnRatingBarChangeListener.
				if (order.noFeedbacks)
				{
					// rating bar becomes editable so the customer can rate
					editableRatingBar.setIsIndicator(false);
					setOnRatingBarChangeListener();
					ratingContainer.setVisibility(View.VISIBLE);
				}
				else
				{
					editableRatingBar.setIsIndicator(true);
					btnComment.setVisibility(View.GONE);
					ratingContainer.setVisibility(View.GONE);
				}
				bodyContainer.setVisibility(View.GONE);
				bodyTitleTV.setText("");
				bodyContentTV.setText("");
				shareContainer.setVisibility(View.VISIBLE);
				paidPriceContainer.setVisibility(View.VISIBLE);
				// A payment method other than the four listed gives an empty label. When
				// fromPaidSource is set, the label is replaced by order.source whatever the method
				// was.
				if (order.payment != null) {
					String paymentMethod = "";
					if (order.payment.paymentMethod.equals("wx_pay")) {
						paymentMethod = "微信支付";
					}
					if (order.payment.paymentMethod.equals("alipay")) {
						paymentMethod = "支付宝";
					}
					if (order.payment.paymentMethod.equals("prepay")) {
						paymentMethod = "余额";
					}
					if (order.payment.paymentMethod.equals("cash")) {
						paymentMethod = "现金";
					}
					if (order.fromPaidSource)
						paymentMethod = order.source;
					String paidPrice;
					// Worked example: with alipayPrice 100 and a discounted price of 90, this
					// produces ¥90 with the method name and a ¥10 coupon part. Each value is
					// truncated to int separately.
					if (order.isAlipayPriceWithDiscountScore) {
						paidPrice = String.format("¥%d (%s, 含 ¥%d 优惠券)",
								(int)order.alipayPriceWithDiscountScore,
								paymentMethod,
								(int)(order.alipayPrice - order.alipayPriceWithDiscountScore));						
					} else {
						paidPrice = String.format("¥%d (%s)", (int)order.alipayPrice, paymentMethod);
					}
					paidPriceTV.setText(paidPrice);
					
				}
				// Completed orders can no longer be cancelled, and the stored address editor is
				// hidden.
				btnCancelOrder.setVisibility(View.INVISIBLE);
				storeAddressContainer.setVisibility(View.GONE);
				// set wechat share message with order ayi name
				if (order != null && order.server != null && order.server.name.length() > 0) {
					tvWeChatShareMsg.setText("推荐" + order.server.name.substring(0, 1) + "阿姨-送您");
				}
			}
			else if (order.status.equals("request_canceled") || order.status.equals("timeout"))
			{
				// cancelled and timed out orders keep the layout as it is
			}
			else
			{
				// Reached by any status not named above. It hides worker info, rating, comment,
				// body and share.
				ayiInfoContainer.setVisibility(View.GONE);
				editableRatingBar.setIsIndicator(true);
				btnComment.setVisibility(View.GONE);
				ratingContainer.setVisibility(View.GONE);
				bodyContainer.setVisibility(View.GONE);
				bodyTitleTV.setText("");
				bodyContentTV.setText("");
				shareContainer.setVisibility(View.GONE);
			}
			// Worked example: recurrenceArray [0, 2] looks up keys 1 and 3 and produces the weekly
			// prefix followed by those two weekday characters joined by a comma. A key outside 1
			// to 7 would add the text null.
			if (order.isRecurrence)
			{
				recurrenceContainer.setVisibility(View.VISIBLE);
				String recurrenceDayOfWeekText = "每周";
				for (int i = 0; i < order.recurrenceArray.size(); i++)
				{
					recurrenceDayOfWeekText += dayOfWeekMapping.get(order.recurrenceArray.get(i) + 1);
					if (i != order.recurrenceArray.size() - 1)
					{
						recurrenceDayOfWeekText += ",";
					}
				}
				tvRecurrenceInfo.setText(recurrenceDayOfWeekText);
			}
			else
			{
				recurrenceContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Attached only for completed orders that have no feedback yet. Cancelling the dialog keeps
	 * the updated scores and the editable bar, so a later change prompts again.
	 */
	private void setOnRatingBarChangeListener()
	{
		editableRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// The rating is truncated to int, so 3.5 stars becomes 3. The dialog only opens
				// when the worker name is non-empty; otherwise the scores change but nothing is
				// sent.
				int r = (int)rating;
				feedbacks.absent = r;// keep view score and feedback score in sync
				feedbacks.efficiency = r;
				feedbacks.attitude = r;
				feedbacks.cleaningAbility = r;
				feedbacks.cookingAbility = r;
				if (order != null && order.server != null && order.server.name.length() > 0)
				{
					DialogConfirmCancelUtil dialogConfirmCancelUtil = new DialogConfirmCancelUtil(OrderDetailActivity.this,
							R.style.custom_alert_dialog_style,
							R.layout.custom_opengps_dialog,
							"送出评分",
							"请确认您给 " + order.server.name + " 阿姨评 " + r + " 分",
							new DialogConfirmCancelUtil.DialogConfirmCallback()
							{
						@Override
						public void onConfirmClicked()
						{
							if (order != null) {
								sendFeedback();
							}
						}
					});
					dialogConfirmCancelUtil.setCanceledOnTouchOutside(false);
					dialogConfirmCancelUtil.setConfirmStr("确认送出");
					dialogConfirmCancelUtil.show();
				}
			}
		});
	}

	/**
	 * Request 3 replaces order with the "order" extra and redraws, whatever the result code, as
	 * long as data is non-null. Request 1 needs RESULT_OK and all three extras. A missing
	 * is_recurrence_key unboxes null and throws NullPointerException.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3)
		{
			if (data != null)
			{
				Bundle extras = data.getExtras();
				order = (Order) extras.getSerializable("order");
				setOrder();
			}
		}
		else if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			Calendar calendar = (Calendar) data.getSerializableExtra("picker_calendar_key");
			String recurringPredefinedDate = (String) data.getSerializableExtra("date_key");
			boolean isRecurrence = (Boolean) data.getSerializableExtra("is_recurrence_key");
			modifyOrder(isRecurrence,calendar,recurringPredefinedDate);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id._BACK_BTN :
				finish();
				break;
			case R.id._TEL_BTN :
				// Dials the customer number held on the order, and only when it is non-empty.
				if (order != null && order.customer != null && !order.customer.phoneNumber.equals(""))
				{
					IntentHelper.makeCall(this, order.customer.phoneNumber);
				}
				break;
			// Each preference branch reads order.server.id and order.server.name, so order.server
			// must be non-null by the time these buttons are clicked.
			case R.id._ANTI_PREFERENCE_RADIOBTN :
				if (order != null)
				{
					updateBlacklist(order.server.id, order.server.name);
				} else {
					PromptUtil.showShort(this, "获取订单信息失败");
				}
				break;
			case R.id._CANCEL_PREFERENCE_RADIOBTN :
				if (order != null)
				{
					updatePreference(order.server.id, order.server.name, false);
				} else {
					PromptUtil.showShort(this, "获取订单信息失败");
				}
				break;
			case R.id._PREFERENCE_RADIOBTN :
				if (order != null)
				{
					updatePreference(order.server.id, order.server.name, true);
				} else {
					PromptUtil.showShort(this, "获取订单信息失败");
				}
				break;
			case R.id._SEND_STORED_ADDRESS_BTN :
				// Only an exactly empty string is rejected. Text made only of spaces is still
				// sent.
				if (edtStoredAddress.getText().toString().equals(""))
				{
					PromptUtil.showShort(this, "请输入您的详细地址");
				}
				else
				{
					sendAddress();
				}
				break;
			case R.id._CANCEL_ORDER_BTN :
				// Confirming calls the no-argument cancelOrder, which always posts to the
				// single-order cancel path.
				DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(this,
						R.style.custom_alert_dialog_style,
						R.layout.custom_opengps_dialog,
						"取消订单",
						"阿姨抢单不容易，您确认要取消么？\n温馨提示：每日限制取消1次。",
						new DialogConfirmCancelUtil.DialogConfirmCallback()
				{
					@Override
					public void onConfirmClicked()
					{
						cancelOrder();
					}
				});
				openDialog.setConfirmStr("确认取消");
				openDialog.setCanceledOnTouchOutside(false);
				openDialog.show();
				break;
			case R.id._PAY_BTN :
				// Only shows a notice dialog. No payment request is started from this screen.
				DialogUtil payNoticeDialog = new DialogUtil(this, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
						"等待确认订单后再付款!");
				payNoticeDialog.setCanceledOnTouchOutside(false);
				payNoticeDialog.show();
				break;
			case R.id._COMMENT_BTN :
				// Sends the current feedbacks, which are the default 4s if the rating bar was
				// never touched.
				if (order != null) {
					sendFeedback();
				}
				break;
			case R.id._WECHAT_SHARE_DETAIL :
				ShareHelper.WeChatShare(this, order);
				break;
			case R.id.cancel_priority : 
				// Confirming posts order_id as a string. Only an HTTP 200 reply switches the view
				// to the no-preferred-worker state and disables the button so it cannot be sent
				// twice. The error callback does nothing, so a failure leaves the view unchanged.
				DialogConfirmCancelUtil openDialog1 = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style, R.layout.custom_opengps_dialog,
						"提示","是否取消优先？",
						new DialogConfirmCancelUtil.DialogConfirmCallback()
				{
					@Override
					public void onConfirmClicked()
					{
						JSONObject params = new JSONObject();
						try {
							params.put("order_id", order.id + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						VolleyController vc = new VolleyController();
						vc.getData(true, new VolleyController.GetDataCallBack() {
							@Override
							public void updateUI(JSONObject response, NetworkResponse networkResponse)
							{
								if (networkResponse.statusCode == 200) {
									tvPreferenceTimeframe.setText(R.string.no_idle_preferred_ayi);
									btnTempCancelPreference.setTextColor(getResources().getColor(R.color.cancel_prioritycolor));
									btnTempCancelPreference.setEnabled(false);
									PromptUtil.showLong(OrderDetailActivity.this, "取消优先成功！");
								}
							} }, new VolleyController.ErrorHandlerCallBack() {
								@Override
								public void errorHandle(VolleyError error, NetworkResponse networkResponse)
								{
								} }, OrderDetailActivity.this,
								Global.DOMAIN + "/api/v1" + "/preference" + "/customer_temp_cancel_preference", Request.Method.POST,
								params,
								Global.user.getHttpHeaderParams(OrderDetailActivity.this));
					}
				});
				openDialog1.setCanceledOnTouchOutside(false);
				openDialog1.show();
				break;
			case R.id._MODIFY_ORDER_BTN :
				// Modifying is allowed only for requested orders. Recurring orders first ask
				// whether to change the whole recurrence or only this occurrence.
				if (order.status.equals("requested")) {
					if (order.isRecurrence)
					{
						modifySingleOrRecurrenceOrderAlert();
					}
					else
					{
						chooseOrderTime(false);
					}					
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Sends is_prefered as 1 or 0 for the given server. On failure setPreference restores the
	 * radio selection from the order's server flags, which this method does not update.
	 */
	private void updatePreference(final int serverID, final String serverName, final boolean isPreferred)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("server_id", serverID);
			if (isPreferred)
			{
				params.put("is_prefered", 1);
			}
			else
			{
				params.put("is_prefered", 0);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				// The success toast names the worker by first character only. An empty name falls
				// back to a generic message.
				if (serverName.length() > 0)
				{
					char name = serverName.charAt(0);
					if (isPreferred)
					{
						PromptUtil.showShort(OrderDetailActivity.this, "您已成功优先" + name + "阿姨");
					}
					else
					{PromptUtil.showShort(OrderDetailActivity.this, "您已成功取消优先" + name + "阿姨");}
				}
				else
				{
					if (isPreferred)
						PromptUtil.showShort(OrderDetailActivity.this, "您已成功优先阿姨");
					else
						PromptUtil.showShort(OrderDetailActivity.this, "您已成功取消优先阿姨");
				}
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.showShort(OrderDetailActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				setPreference();
			}
		}, this,
				Global.DOMAIN + "/api/v1" + "/preference",
				Request.Method.POST,
				params,
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * Always sends is_anti_prefered as 1, so this only adds to the blacklist. On failure the radio
	 * group is reset from the order flags, the same way updatePreference does it.
	 */
	public void updateBlacklist(final int serverID, final String serverName)
	{
		JSONObject params = new JSONObject();

		try
		{
			params.put("server_id", serverID);
			params.put("is_anti_prefered", 1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				if (serverName != null && serverName.length() > 0)
					PromptUtil.showShort(OrderDetailActivity.this, "您已成功拉黑" + serverName.charAt(0) + "阿姨！");
				else
					PromptUtil.showShort(OrderDetailActivity.this, "您已成功拉黑阿姨！");
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.showShort(OrderDetailActivity.this, "获取订单列表失败\n请检查您的网络连线！");
				setPreference();
			}
		}, this,
				Global.DOMAIN + "/api/v1" + "/anti_preference",
				Request.Method.POST,
				params,
				Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * The field stays disabled behind a placeholder until an address is known. A cached
	 * Global.serviceAddress fills it at once and skips the network.
	 */
	private void setAddress()
	{
		edtStoredAddress.setText("加载中...");
		edtStoredAddress.setEnabled(false);
		if (Global.serviceAddress != null)
		{
			edtStoredAddress.setText(Global.serviceAddress);
			edtStoredAddress.setEnabled(true);
		}
		else
		{
			getAddress();
		}
	}

	/**
	 * Posts sign-in params to the login endpoint and reads the address from the "data" object. The
	 * result is stored in Global.serviceAddress so later setAddress calls use the cache. If the
	 * reply has no address, the field stays disabled with the placeholder.
	 */
	private void getAddress()
	{
		VolleyController vc = new VolleyController();
		vc.getData(false,
				new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				Global.serviceAddress = UserJSON.getUserAddress(DataTypeHelper.getJSONObject(response, "data"));
				if (Global.serviceAddress != null)
				{
					edtStoredAddress.setText(Global.serviceAddress);
					edtStoredAddress.setEnabled(true);
				}
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.errorHandleShort(OrderDetailActivity.this, error);
				// On error the field is re-enabled with the placeholder still in it, so the user
				// can type an address over it.
				edtStoredAddress.setEnabled(true);
			}
		}, this,
				Global.DOMAIN + "/users" + "/login.json",
				Request.Method.POST,
				getUserJSONObj(),
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * Returns null when there is no logged-in user, and getAddress then sends the request with no
	 * body.
	 */
	private JSONObject getUserJSONObj()
	{
		if (Global.user != null && User.isLogin(getApplicationContext()))
			return UserJSON.getSignInParams(Global.user.phoneNumber, Global.user.password);
		return null;
	}

	/**
	 * On success the field text is read again at reply time and cached, so an edit made while the
	 * request was in flight is what gets cached.
	 */
	private void sendAddress()
	{
		VolleyController vc = new VolleyController();
		vc.getData(true,
				new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				Global.serviceAddress = edtStoredAddress.getText().toString();
				PromptUtil.showShort(OrderDetailActivity.this, "提交成功");
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.errorHandleShort(OrderDetailActivity.this, error);
			}
		}, this,
				Global.DOMAIN + "/api/v1" + "/users" + "/set_default_address",
				Request.Method.POST,
				getAddressJsonObj(),
				Global.user.getHttpHeaderParams(this));
	}

	private JSONObject getAddressJsonObj()
	{
		return AddressJSON.getAddressParams(edtStoredAddress.getText().toString());
	}
	
	/**
	 * The confirm button leads to modifying and the cancel button to cancelling. For recurring
	 * orders, either path first asks whether it applies to one occurrence or the whole recurrence.
	 */
	private void cancelOrModifyOrderAlert(final boolean orderIsRecurrence)
	{
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style,
				R.layout.custom_opengps_dialog, "提示", "您希望？",
				new DialogConfirmCancelUtil.DialogConfirmCallback()
		{
			@Override
			public void onConfirmClicked()
			{
				if (orderIsRecurrence)
				{
					modifySingleOrRecurrenceOrderAlert();
				}
				else
				{
					chooseOrderTime(false);
				}
			}
		}, new DialogConfirmCancelUtil.DialogCancelCallback()
		{
			@Override
			public void onCancelClicked()
			{
				if (orderIsRecurrence)
				{
					cancelSingleOrRecurrenceOrderAlert();
				}
				else
				{
					cancelOrderAlert(false);
				}
			}
			
		});
		openDialog.setCanceledOnTouchOutside(false);
		openDialog.setConfirmStr("修改订单");
		openDialog.setCancleStr("取消订单");
		openDialog.show();	
	}
	
	/**
	 * The confirm button changes the whole recurrence and the cancel button changes this
	 * occurrence only. This is the opposite of the button order in
	 * cancelSingleOrRecurrenceOrderAlert.
	 */
	private void modifySingleOrRecurrenceOrderAlert()
	{
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style,
				R.layout.custom_opengps_dialog, "修改订单", "您希望修改本次订单还是包月订单？",
				new DialogConfirmCancelUtil.DialogConfirmCallback()
		{
			@Override
			public void onConfirmClicked()
			{
				chooseOrderTime(true);
			}
		}, new DialogConfirmCancelUtil.DialogCancelCallback()
		{
			@Override
			public void onCancelClicked()
			{
				chooseOrderTime(false);
			}
		});
		openDialog.setCanceledOnTouchOutside(false);
		openDialog.setConfirmStr("包月");
		openDialog.setCancleStr("本次");
		openDialog.show();		
	}
	
	/**
	 * The popup gets the order and modifyHandler, and modifyHandler modifies the recurrence or
	 * this occurrence as isRecurrence says.
	 */
	private void chooseOrderTime(boolean isRecurrence)
	{
		// modifyHandler reads this field when the popup's message arrives, so it has to be set
		// before the popup is shown.
		modifyRecurrence = isRecurrence;
		ModifyOrderDetailPopupWindow modifyPopupWindow = new ModifyOrderDetailPopupWindow(this, order, modifyHandler);
		// Anchored at the bottom centre of the root order_detail view.
		modifyPopupWindow.showAtLocation((View) findViewById(R.id.order_detail), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Sends {"modify": true} to the cancel or cancel_recurrence path chosen by isRecurrence.
	 * Asking for a recurrence change on a non-recurring order shows a toast and sends nothing.
	 * Both callbacks refresh the cached lists, and the error callback shows the server's
	 * "description" text.
	 */
	private void modifyOrder(final boolean isRecurrence, final Calendar calendar, final String recurringPredefinedDate) 
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("modify", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (order != null)
		{
			String subDir = "/cancel";
			if (isRecurrence)
			{
				subDir = "/cancel_recurrence";
			}
			if (isRecurrence && !order.isRecurrence)
			{
				PromptUtil.showShort(this, "本次订单不是包月订单!");
			}
			else
			{
				VolleyController vc = new VolleyController();
				vc.getData(true,
						new VolleyController.GetDataCallBack()
				{
					@Override
					public void updateUI(JSONObject response, NetworkResponse networkResponse)
					{
						// The success dialog appears once the create request succeeds.
						CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
						// original order is cancelled, then a new one is created
						createNewOrder(isRecurrence,calendar,recurringPredefinedDate);
					}
				},
				new VolleyController.ErrorHandlerCallBack()
				{
					@Override
					public void errorHandle(VolleyError error, NetworkResponse networkResponse)
					{
						CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
						PromptUtil.errorCodeHandleShort(OrderDetailActivity.this, error, "description");
					}
				},
				this,
				Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + subDir,
				Request.Method.POST,
				params,
				Global.user.getHttpHeaderParams(this));		
			}
		}
	}
	
	/**
	 * Sets the source, builds create params from the current order and adds modify_order with the
	 * old id as a string. A reply whose "response" object holds the daily limit key gets a toast
	 * and no success dialog. Otherwise the success dialog finishes the activity when confirmed.
	 */
	protected void createNewOrder(boolean isRecurrence, Calendar calendar, String recurringPredefinedTime)
	{
		order.source = SourceHelper.getSource(getApplicationContext());
		JSONObject jsonObj = OrderJSON.getCreateOrderParams(order);
		try 
		{
			jsonObj.put("modify_order", order.id +"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
				// A reply carrying this key means the server refused the new order.
				if (response.optJSONObject("response") != null && response.optJSONObject("response").has(Global.IS_DAILY_ORDER_LIMIE_REACHED)) {
					PromptUtil.showShort(OrderDetailActivity.this, getResources().getString(R.string.only_three_orders_per_day));
					return;
				}
				// Registers this activity in ActivityController before the success dialog is
				// shown.
				ActivityController.parentActivity = OrderDetailActivity.this;
				DialogUtil successDialog = new DialogUtil(OrderDetailActivity.this,
						R.style.custom_alert_dialog_style,
						R.layout.dialog_util,
						"提示",
						"修改成功！",
						new DialogUtil.DialogConfirmCallback()
				{
					@Override
					public void onConfirmClicked()
					{
						OrderDetailActivity.this.finish();
					}
				});
				successDialog.setCanceledOnTouchOutside(false);
				successDialog.show();
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.errorCodeHandleShort(OrderDetailActivity.this, error, "description");
			}
		}, this,
				Global.DOMAIN + "/api/v1" + "/orders" + "/create",
				Request.Method.POST,
				jsonObj,
				Global.user.getHttpHeaderParams(this));	
			// These records are written in this method whatever the server replies. The
			// coordinates are truncated first, so any value strictly between -1 and 1, such as a
			// latitude of 0.5, counts as zero and skips all six writes.
			if ((int)order.orderLat != 0 && (int)order.orderLng != 0) {
				RecordDB.updateRecordTable(this, "last_order_lat", Double.toString(order.orderLat));
				RecordDB.updateRecordTable(this, "last_order_lng", Double.toString(order.orderLng));
				RecordDB.updateRecordTable(this, "last_order_city", order.city);
				RecordDB.updateRecordTable(this, "last_order_addr", order.serviceAddress);
				RecordDB.updateRecordTable(this, "last_order_start_hour", order.startTime);
				// Stored as hours, computed by getDurationFromTwoStrings from the order's start
				// and end strings.
				int lastOrderDuration = getDurationFromTwoStrings(order.startTime, order.endTime);
				RecordDB.updateRecordTable(this, "last_order_duration", lastOrderDuration + "");
			}
	}
	
	/**
	 * The confirm button cancels this occurrence and the cancel button cancels the recurrence,
	 * which is reversed compared with modifySingleOrRecurrenceOrderAlert.
	 */
	private void cancelSingleOrRecurrenceOrderAlert()
	{
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style,
				R.layout.custom_opengps_dialog, "取消订单", "您希望取消本次订单还是包月订单？",
				new DialogConfirmCancelUtil.DialogConfirmCallback()
		{
			@Override
			public void onConfirmClicked()
			{
				cancelOrderAlert(false);
			}
		}, new DialogConfirmCancelUtil.DialogCancelCallback()
		{
			@Override
			public void onCancelClicked()
			{
				cancelOrderAlert(true);
			}
		});
		openDialog.setCanceledOnTouchOutside(false);
		openDialog.setConfirmStr("本次");
		openDialog.setCancleStr("包月");
		openDialog.show();		
	}
	
	private void cancelOrderAlert(final boolean isRecurrence)
	{
		// The recurrence case keeps this empty message. Only single cancels get the warning text.
		String message = "";
		String title; 
		if (isRecurrence)
		{
			title = "请您确认取消包月订单";
		}
		else
		{
			title = "请您确认取消本次订单";
			message = "每天最多只能取消3次。阿姨平均接单时间为5分钟，请您耐心等待。" +
					"您也可以联系客服催单。您真的要取消吗?";	
		}
		
		DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style,
				R.layout.custom_opengps_dialog, title, message,
				new DialogConfirmCancelUtil.DialogConfirmCallback()
		{
			@Override
			public void onConfirmClicked()
			{
				if (isRecurrence)
				{
					cancelOrder(true);	
				} 
				else 
				{
					cancelOrder(false);
				}
			}
		}, new DialogConfirmCancelUtil.DialogCancelCallback()
		{
			@Override
			public void onCancelClicked()
			{
			}
		});
		openDialog.setCanceledOnTouchOutside(false);
		openDialog.setConfirmStr("是");
		openDialog.setCancleStr("否");
		openDialog.show();	
	}

	/**
	 * Posts with no body to cancel or cancel_recurrence. Success shows a toast and finishes at
	 * once. Failure shows a dialog that finishes the activity when confirmed. Both paths refresh
	 * the cached order lists first.
	 */
	private void cancelOrder(final boolean isRecurrence)
	{
		if (order != null)
		{
			String subDir = "/cancel";
			if (isRecurrence)
			{
				subDir = "/cancel_recurrence";
			}
			// Asking to cancel the recurrence on a non-recurring order only shows a toast.
			if (isRecurrence && !order.isRecurrence)
			{
				PromptUtil.showShort(this, "本次订单不是包月订单!");
			}
			else
			{
				VolleyController vc = new VolleyController();
				vc.getData(true, new VolleyController.GetDataCallBack()
				{
					@Override
					public void updateUI(JSONObject response, NetworkResponse networkResponse)
					{
						CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
						if (isRecurrence)
						{
							PromptUtil.showShort(OrderDetailActivity.this, "您已成功取消本次包月订单!");
						}
						else
						{
							PromptUtil.showShort(OrderDetailActivity.this, "您已成功取消本次订单!");
						}
						finish();
					}
				}, new VolleyController.ErrorHandlerCallBack()
				{
					@Override
					public void errorHandle(VolleyError error, NetworkResponse networkResponse)
					{
						CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
						DialogUtil errorDialog = new DialogUtil(OrderDetailActivity.this,
								R.style.custom_alert_dialog_style,
								R.layout.dialog_util,
								"发生错误",
								"取消订单时发生错误，请\u6a61查您的网络连线，并稍后再试。\n如问题持续，请联络客服。",
								new DialogUtil.DialogConfirmCallback()
						{
							@Override
							public void onConfirmClicked()
							{
								OrderDetailActivity.this.finish();
							}
						});
						errorDialog.setCanceledOnTouchOutside(false);
						errorDialog.show();	
					}
				},
				this,
				Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + subDir,
				Request.Method.POST,
				null,
				Global.user.getHttpHeaderParams(this));
			}
		}
	}

	/**
	 * On success the bar is locked and its listener removed, so later changes cannot prompt again.
	 * The updated order is passed back to the caller, the lists are refreshed and a thank-you
	 * alert is opened before the activity finishes.
	 */
	private void sendFeedback()
	{
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack()
		{
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				editableRatingBar.setIsIndicator(true);
				editableRatingBar.setOnRatingBarChangeListener(null);
				btnComment.setVisibility(View.GONE);
				ratingContainer.setVisibility(View.GONE);
				JSONObject orderJson = DataTypeHelper.getJSONObject(response, "response");
				// This local variable shadows the field, so the activity's own order is left
				// untouched. Only the caller receives the parsed copy.
				Order order = OrderJSON.getOrder(orderJson);
				// putExtra adds "order" to the launching Intent and returns that same Intent,
				// which then becomes the result data.
				setResult(RESULT_OK, getIntent().putExtra("order", order));
				CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
				ActivityController.toggleAlertActivity(OrderDetailActivity.this, "feedback_thank_you");
				finish();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(OrderDetailActivity.this, error, "description");
			}
		}, this,	
				Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/feedback",
				Request.Method.POST,
				FeedbacksJSON.getFeedbacksParams(feedbacks),
				Global.user.getHttpHeaderParams(this));
	}	

	/**
	 * Both strings are split at "T". Different date parts return TimeInfo.DEFAULT_DURATION.
	 * Otherwise the result is the absolute difference of the two-digit hours, so T09:00 and T12:00
	 * give 3. A non-numeric hour leaves the default of 2.
	 */
	public static int getDurationFromTwoStrings(String startTime, String endTime) {
		int result = 2;
		String[] startTimeArray = startTime.split("T");
		String[] endTimeArray = endTime.split("T");
		// Only the first two characters after "T" are read. Minutes are ignored, so 09:50 to 10:10
		// counts as one hour.
		if (!startTimeArray[0].equals(endTimeArray[0])) return TimeInfo.DEFAULT_DURATION;
		try {
			int startHour = Integer.parseInt(startTimeArray[1].substring(0,2));
			int endHour = Integer.parseInt(endTimeArray[1].substring(0,2));
			result = Math.abs(endHour - startHour);
		} catch (NumberFormatException nfe) {
			
		}
		return result;
	}

	// asks the server whether preferred ayis are still available for this order
	public void getEffectivePreferredAyis()
	{
		VolleyController vc = new VolleyController();
		vc.getData(true,
					new VolleyController.GetDataCallBack()
		{
			@SuppressLint("ResourceAsColor")
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				// The "response" value is read as a string. Null, empty or "[]" means no preferred
				// worker is free, and the temporary cancel button is disabled.
				String responses = DataTypeHelper.getStringFromJSONObject(response, "response");
				if (responses == null || responses.length() == 0 || responses.equals("[]")) {
					tvPreferenceTimeframe.setText(R.string.no_idle_preferred_ayi);
					btnTempCancelPreference.setTextColor(getResources().getColor(R.color.cancel_prioritycolor));
					btnTempCancelPreference.setEnabled(false);
				} else {
					PromptUtil.showLong(OrderDetailActivity.this, getResources().getString(R.string.acceleration_order));
					// The time frame is in seconds. Worked examples: 18000 gives 5 hours, which is
					// above 3 and so shown in hours; 7200 gives 2, so it is shown as 120 minutes;
					// 30 gives 0 minutes, which is raised to 1.
					int preference_time_seconds = order.preference_time_frame;
					int showTime = preference_time_seconds/3600; 
					if (showTime > 3) {
						tvPreferenceTimeframe.setText(showTime + getResources().getString(R.string.hour) + getResources().getString(R.string.only_precedence_ayi_place_an_order));
					} else {
						showTime = preference_time_seconds/60;
						if (showTime == 0) showTime = 1;
						tvPreferenceTimeframe.setText(showTime + getResources().getString(R.string.minute) + getResources().getString(R.string.only_precedence_ayi_place_an_order));
					}
				}
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				// On error the temporary cancel button is disabled, and the time frame text is
				// left as it was.
				btnTempCancelPreference.setTextColor(getResources().getColor(R.color.cancel_prioritycolor));
				btnTempCancelPreference.setEnabled(false);
			}
		}, this,
				Global.DOMAIN + "/api/v1" + "/preference" + "/get_effective_preferred_ayis" + "?" + "order_id" + "=" + this.order.id,
				Request.Method.GET,
				null,
				Global.user.getHttpHeaderParams(this));
	}

	/**
	 * Used by the cancel button. Posts with no body to the single cancel path. Success opens a
	 * dialog that finishes the activity when confirmed. Failure refreshes the lists and shows the
	 * server's "description" or a fallback message.
	 */
	private void cancelOrder()
	{
		if (order != null)
		{
			VolleyController vc = new VolleyController();
			vc.getData(true, new VolleyController.GetDataCallBack()
			{
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse)
				{
					CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
					DialogUtil dialog = new DialogUtil(OrderDetailActivity.this, R.style.custom_alert_dialog_style,
						R.layout.dialog_util, "提示",
						getResources().getString(R.string.cancle_success),
						new DialogUtil.DialogConfirmCallback() {
							@Override
							public void onConfirmClicked() {
								OrderDetailActivity.this.finish();
							}
						});
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					CacheHelper.getAllOrderListsFromServer(OrderDetailActivity.this, null);
					PromptUtil.errorCodeKnowShort(OrderDetailActivity.this, error, "description", "取消失败");
				}
			}, this,
				   Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/cancel",
				   Request.Method.POST,
				   null,
				   Global.user.getHttpHeaderParams(this));
		}
	}
}
