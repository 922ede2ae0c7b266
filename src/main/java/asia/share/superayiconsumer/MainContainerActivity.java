/*
 * Runs the main booking screen. On creation it reloads the cached order lists from the local
 * database, binds the step indicators and action-bar buttons, registers the location, Baidu SDK
 * and price/push broadcast receivers, and toggles the home and choose-time fragments. Fragment
 * changes go through toggleFragment and backHandler, which keep the step indicators and the back,
 * home and cancel buttons in line with the top back-stack entry. SendBookingHandler gathers
 * readiness messages and, once an order is sent with address and coordinates ready, posts either a
 * one-off order or a monthly contract request. State is shared through Global fields and through
 * the public order and SERVER_TYPE_SELECTED members that other classes can read and set.
 */
package asia.share.superayiconsumer;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import asia.share.service.MessageReceiver;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.FragmentController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.fragment.HomeFragment;
import asia.share.superayiconsumer.fragment.OrderFragment;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.SourceHelper;
import asia.share.superayiconsumer.model.EnableInitialUserDiscountJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.HttpHeaderJSON;
import asia.share.superayiconsumer.model.LocationJSON;
import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.RecurrenceJSON;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.model.UserJSON.GetUserDataCallBack;
import asia.share.superayiconsumer.model.UserJSON.GetUserErrorHandlerCallBack;
import asia.share.superayiconsumer.object.EnableInitialUserDiscount;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Recurrence;
import asia.share.superayiconsumer.object.TimeInfo;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.DialogUtil.DialogConfirmCallback;
import asia.share.superayiconsumer.util.PriceQueryUtil;
import asia.share.superayiconsumer.util.PriceQueryUtil.GetRealTimePriceCallBack;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.tencent.android.tpush.XGPushManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the back, home and cancel buttons; its onEditorAction always returns false,
 * which leaves editor actions to the default handling.
 */
public class MainContainerActivity extends FragmentActivity implements
		OnClickListener, OnEditorActionListener {

	/**
	 * Static so that the delayed Runnable posted in onCreate can reach it; it is only assigned
	 * when the user is logged out at creation.
	 */
	public static Handler unregisteredPromptHandler;

	public FragmentManager fragmentMgr;
	public FragmentTransaction fragmentTransc;
	private FrameLayout container;
	private RelativeLayout step1Container;
	private RelativeLayout step1HLContainer;
	private RelativeLayout step2Container;
	private RelativeLayout step2HLContainer;
	private RelativeLayout step3Container;
	private RelativeLayout step3HLContainer;
	private ImageButton homeBtn;
	private ImageButton backBtn;
	private LinearLayout homeContainer;
	private Button cancelActionBtn;
	/**
	 * True while a pushed view (booking, order or choose time) is current; onOptionsItemSelected
	 * uses it to choose between popping back and opening order history.
	 */
	private boolean isBack = false;
	/**
	 * Arms the double-press exit in onKeyDown; it is cleared by a 3 second timer, by any button
	 * tap and on resume.
	 */
	private boolean isSecondBackPressed = false;
	public TextView unitPriceTV;
	/**
	 * Starts as PART_TIME; setServerType changes it only while an order is present.
	 */
	public SERVER_TYPE SERVER_TYPE_SELECTED = SERVER_TYPE.PART_TIME;

	/**
	 * Set in onStart and cleared in onStop, so the delayed logged-out prompt can choose between an
	 * in-app dialog and a system notification.
	 */
	private static boolean isActive = false;
	/**
	 * 是否获取到正确的GPS信号
	 */
	public static boolean isGPSLocated = false;

	/**
	 * The order being built: SendBookingHandler stamps and sends it, setServerType sets its type,
	 * placeRecurrence sets its province, and checkPrice queries only when it exists.
	 */
	private Order order; // 服务订单
	/**
	 * Filled by SendBookingHandler when the server accepts a new one-off order.
	 */
	private Order createOrderResult; // 成功创建的订单
	
	private MyReceiver receiver;

	private BaiduSDKReceiver baiduSDKReceiver;
	DrawerLayout mDrawer;
	MainLeftContent mMainLeft;
	LocationClient mLocClient;

	public SendBookingHandler sendBookingHandler;

	public enum SERVER_TYPE {
		PART_TIME, HIGH_END, RECURRENCE
	};

	/**
	 * Each location fix from the Baidu client triggers a new real-time price query, and the result
	 * is written into the price label.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			PriceQueryUtil.realTimePrice(MainContainerActivity.this,
					new GetRealTimePriceCallBack() {

						@Override
						public void getRealTimePrice(String realTimePrice) {
							setRealTimePriceText(realTimePrice);
						}
					});
		}
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Order getCreateOrderResult() {
		return createOrderResult;
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in onCreate reach this receiver; both outcomes are
			// only logged and any other action is ignored.
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.v("Msg", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				Log.v("Msg", "网络出错");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_container_view);

		// With no order cache, setup stops right after the layout is set: no views are bound, no
		// receivers registered and no fragments shown, which is why onResume and onDestroy check
		// for null fields.
		if (Global.cachedOrders == null || Global.cachedOrders.size() == 0) {
			return;
		}
		// Each status list is cleared and refilled in place from the database, so the list objects
		// held in Global.cachedOrders stay the same instances.
		Global.cachedOrders.get(Global.STATUS_ALL).clear();
		Global.cachedOrders.get(Global.STATUS_ALL).addAll(
				CacheHelper.getOrderListFromDB(this, Global.STATUS_ALL));
		Global.cachedOrders.get(Global.STATUS_CONFIRMED).clear();
		Global.cachedOrders.get(Global.STATUS_CONFIRMED).addAll(
				CacheHelper.getOrderListFromDB(this, Global.STATUS_CONFIRMED));
		Global.cachedOrders.get(Global.STATUS_COMPLETED).clear();
		Global.cachedOrders.get(Global.STATUS_COMPLETED).addAll(
				CacheHelper.getOrderListFromDB(this, Global.STATUS_COMPLETED));
		Global.ayis.clear();
		Global.ayis = CacheHelper.getCachedAyi(this);

		fragmentMgr = this.getSupportFragmentManager();

		container = (FrameLayout) findViewById(R.id._CONTAINER);
		step1Container = (RelativeLayout) findViewById(R.id._STEP1_CONTAINER);
		step2Container = (RelativeLayout) findViewById(R.id._STEP2_CONTAINER);
		step3Container = (RelativeLayout) findViewById(R.id._STEP3_CONTAINER);
		step1HLContainer = (RelativeLayout) findViewById(R.id._STEP1_HL_CONTAINER);
		step2HLContainer = (RelativeLayout) findViewById(R.id._STEP2_HL_CONTAINER);
		step3HLContainer = (RelativeLayout) findViewById(R.id._STEP3_HL_CONTAINER);
		mDrawer = (DrawerLayout) findViewById(R.id._DRAWERL); // 滑动栏
		// drawer 监听
		initDrawerListener();
		mMainLeft = (MainLeftContent) findViewById(R.id._LEFT_CONTENT); // 滑动栏左侧内容
		homeContainer = (LinearLayout) findViewById(R.id._HOME_CONTAINER);
		homeBtn = (ImageButton) findViewById(R.id._HOME_BTN);
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		cancelActionBtn = (Button) findViewById(R.id._CANCEL_ACTION_BTN);
		unitPriceTV = (TextView) findViewById(R.id._UNIT_PRICE);

		// Only a listener is registered here; the client is not started in this method.
		mLocClient = new LocationClient(MainContainerActivity.this);
		mLocClient.registerLocationListener(new MyLocationListener());

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		baiduSDKReceiver = new BaiduSDKReceiver();
		// Registered before receiver is created, so a non-null receiver later means both
		// registrations took place.
		this.registerReceiver(baiduSDKReceiver, iFilter);

		/**
		 * 实时价格推送信息广播 filter
		 */
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// MyReceiver branches on the "type" extra rather than on the action, so these actions only
		// decide which broadcasts are delivered here.
		filter.addAction("current_pricing");
		filter.addAction("get_unread_message_count");
		filter.addAction("get_arrival");
		filter.addAction("get_bid");
		this.registerReceiver(receiver, filter);

		// Created once with this activity; its readiness flags persist between booking attempts
		// for the activity's lifetime.
		sendBookingHandler = new SendBookingHandler(this);

		// Shows a placeholder price until a real price arrives from a location fix, checkPrice or
		// a push broadcast.
		unitPriceTV.setText(getUnitPriceStr("--"));
		// Loads Global.user from the record store when logged in, before push registration and
		// before checkPrice run.
		checkUser();
		// 激活推送消息
		MessageReceiver.activity = this;
		// 激活推送功能
		XGPushManager.registerPush(this);

		homeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		cancelActionBtn.setOnClickListener(this);
		ActivityController.parentActivity = this;
		// checkPrice sends a query only when order is non-null.
		checkPrice();

		/**
		 * 获取新客立减金额
		 */
		VolleyController vc = new VolleyController();

		// Fetches the discount amount without auth headers; on failure Global.discountScoreRate
		// keeps its earlier value, which the logged-out prompt later prints.
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject jsonObject,
					NetworkResponse response) {
				try {
					Global.discountScoreRate = jsonObject.getDouble("response");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {

			}
		}, MainContainerActivity.this, Global.DOMAIN + "/api/v1"
				+ "/pricings" + "/discount_score_rate",
				Request.Method.GET, null, null);

		// The home view is toggled before the choose-time view; onKeyDown treats a back stack
		// deeper than two entries as past this starting pair.
		toggleFragment(HOME_VIEW); // 激活主页面为第一页
		this.toggleFragment(CHOOSE_TIME_VIEW);// 激活选择时间fragement为第二页

		Calendar minPushTime = null;
		Order finalPushOrder = null;
		long minDifferenceTime = Long.MAX_VALUE;
		// This looks for confirmed orders in the confirmed list. The one picked here opens the chatting
		// page at startup, after the order history screen.
		for (int i = 0; i < Global.cachedOrders.get(Global.STATUS_CONFIRMED).size(); i++) {
			Order order = Global.cachedOrders.get(Global.STATUS_CONFIRMED).get(i);
			if (order.status.equals("confirmed")) {
				Calendar currentPushTime = null;
				try {
					currentPushTime = CalendarHelper
							.getCalendarByyyyyMMddTHHmmssZ(Global.cachedOrders
									.get(Global.STATUS_CONFIRMED).get(i).startTime); // 当前订单推送时间
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Worked trace: the first confirmed order, starting at 10:00, sets minPushTime
				// while minDifferenceTime stays at Long.MAX_VALUE; an order at 12:00 gives
				// 10:00−12:00 = −2h, and MAX_VALUE >= −2h, so it is picked; one at 11:00 then
				// gives +1h, and −2h >= +1h fails, so it is skipped; one at 14:00 gives −2h again,
				// which is equal, so it is picked.
				if (minPushTime != null) { // 已经初始化
					long difference = minPushTime.getTimeInMillis()
							- currentPushTime.getTimeInMillis();
					if(minDifferenceTime >= difference){
						minDifferenceTime = difference;
						minPushTime = currentPushTime;
						finalPushOrder = Global.cachedOrders.get(Global.STATUS_CONFIRMED).get(i);			
					}
				} else { // 初始化
					minDifferenceTime =Long.MAX_VALUE;
					minPushTime = currentPushTime;
					finalPushOrder = Global.cachedOrders.get(Global.STATUS_CONFIRMED).get(i);			
				}
			}
		}
		
		// pushChattingPageFromCache uses the cached Order object directly, so no server request is
		// made at this point.
		if (minPushTime != null && finalPushOrder != null) // 存在confirmed订单
		{
			ActivityController
					.toggleOrderHistoryActivity(MainContainerActivity.this,
							false);
			this.pushChattingPageFromCache(finalPushOrder);
		}

		/**
		 * 添加 AppsFlyer 唯一的标识
		 */
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		/**
		 * 若用户本身没有登陆 延时激活未登录推送信息
		 */
		if (!User.isLogin(getApplicationContext())) {

			// The handler checks login again when the message arrives, so signing in within the
			// minute suppresses the prompt.
			unregisteredPromptHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (!User.isLogin(getApplicationContext())) {

						// The deadline shown is always tomorrow. Calendar.MONTH is zero-based,
						// hence the +1: if tomorrow falls on MONTH 1, day 1, the text reads 2月1日.
						Calendar endDateCalendar = Calendar.getInstance();
						endDateCalendar.add(Calendar.DAY_OF_MONTH, 1);

						// Between onStart and onStop the activity is visible, so a dialog is
						// shown; otherwise the same text goes into a system notification.
						if (isActive) {

							// The int cast truncates the discount, so a rate of 15.8 is printed as
							// ￥15.
							new AlertDialog.Builder(MainContainerActivity.this)
									.setTitle("提示")
									.setMessage(
											"超级阿姨限时优惠（截止于"
													+ (endDateCalendar
															.get(Calendar.MONTH) + 1)
													+ "月"
													+ endDateCalendar
															.get(Calendar.DAY_OF_MONTH)
													+ "日12:00PM)"
													+ "\n新客户注册下单立减￥"
													+ (int) Global.discountScoreRate)
									.setNegativeButton("知道了",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						} else {
							Intent intent = getIntent();
							// The notification reopens this activity with its launch intent;
							// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request
							// code 1.
							PendingIntent pendingIntent = PendingIntent
									.getActivity(getApplicationContext(), 1,
											intent,
											PendingIntent.FLAG_CANCEL_CURRENT);

							NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

							Notification notification = new Notification.Builder(
									getApplicationContext())
									.setSmallIcon(R.drawable.aunty_red_icon)
									.setContentTitle("提示")
									.setContentText(
											"超级阿姨限时优惠（截止于"
													+ (endDateCalendar
															.get(Calendar.MONTH) + 1)
													+ "月"
													+ endDateCalendar
															.get(Calendar.DAY_OF_MONTH)
													+ "日12:00PM)"
													+ "\n新客户注册下单立减￥"
													+ (int) Global.discountScoreRate)
									.setContentIntent(pendingIntent)
									.getNotification();

							// The fixed id 1 makes a later prompt replace this notification rather
							// than stack beside it.
							nm.notify(1, notification);

						}
					}
				}
			};
			// Fires once, 60 seconds after creation; the Runnable only forwards an empty message
			// to handleMessage.
			unregisteredPromptHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					unregisteredPromptHandler.sendEmptyMessage(0);
				}
			}, 60 * 1000);
		}

	}

	/**
	 * Queries the real-time price only when an order exists; otherwise nothing is requested and
	 * the label keeps its current text.
	 */
	public void checkPrice() {
		if (order != null) {
			PriceQueryUtil.realTimePrice(this,
					new GetRealTimePriceCallBack() {

						@Override
						public void getRealTimePrice(String realTimePrice) {
							setRealTimePriceText(realTimePrice);
						}
					});
		}
	}

	/**
	 * 获取上次的服务地址
	 * 
	 * @return
	 */
	public JSONObject getLastOrderPresent() {
		// Returns null when either coordinate was never recorded or fails to parse as a double;
		// SendBookingHandler writes these records after a one-off order.
		JSONObject jo = null;
		String recordLat = RecordDB.getRecord(this, "last_order_lat");
		String recordLng = RecordDB.getRecord(this, "last_order_lng");
		if (recordLat != null && recordLng != null) {
			try {
				double latitude = Double.parseDouble(recordLat);
				double longitude = Double.parseDouble(recordLng);
				jo = LocationJSON.getLocationParams(latitude, longitude);
			} catch (NumberFormatException ne) {
			}
		}
		return jo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen cancels a pending first back press, so the next press shows
		// the exit hint again.
		isSecondBackPressed = false;

		MessageReceiver.activity = this;
		// Push registration and the MessageReceiver link are renewed on every resume, not only at
		// creation.
		XGPushManager.registerPush(this);

		// Reloads Global.user from its stored record each time. It then unlocks the drawer for
		// logged-in users, or closes it and locks it shut otherwise; mDrawer is null when onCreate
		// returned early.
		if (User.isLogin(getApplicationContext())) {
			String recordKey = RecordDB.getRecord(getApplicationContext(),
					"user");
			Global.user = UserJSON
					.getUser(recordKey, getApplicationContext());
			// 重新解锁开启滑动栏的mDrawer
			if (mDrawer != null) {
				mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		} else {
			if (mDrawer != null) {
				mDrawer.closeDrawer(mMainLeft);
				mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		isActive = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isActive = false;
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// Both receivers registered in onCreate are released here, when onCreate got that far.
		if (receiver != null) {
			// baiduSDKReceiver is registered before receiver is assigned in onCreate, so the
			// single null check covers both.
			unregisterReceiver(baiduSDKReceiver);
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The action-bar home item pops back only from a pushed view; from the home view it opens
		// order history. isBack is cleared first, so a second press opens history unless
		// toggleFragment sets the flag again.
		case android.R.id.home:
			if (isBack) {
				isBack = false;
				super.onBackPressed();
			} else {
				ActivityController.toggleOrderHistoryActivity(this, false);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public RECURRENCE_TYPE RECURRENCE_TYPE_SELECTED;

	public RECURRENCE_TYPE getRECURRENCE_TYPE_SELECTED() {
		return RECURRENCE_TYPE_SELECTED;
	}

	public void setRECURRENCE_TYPE_SELECTED(
			RECURRENCE_TYPE rECURRENCE_TYPE_SELECTED) {
		RECURRENCE_TYPE_SELECTED = rECURRENCE_TYPE_SELECTED;
	}

	@Override
	public void onClick(View v) {
		// Any button tap cancels a pending double-press exit.
		isSecondBackPressed = false;
		switch (v.getId()) {
		case R.id._BACK_BTN:
			backHandler();
			break;
		case R.id._HOME_BTN:
			// Logged-out users get ActivityController.toggleIndrocutActivity instead of the
			// drawer, which onResume keeps locked for them.
			if (!User.isLogin(getApplicationContext())) {
				ActivityController.toggleIndrocutActivity(this);
			} else {
				mDrawer.openDrawer(mMainLeft);
			}
			break;
		// Shares backHandler with the back button; on the order view, backHandler turns the first
		// tap into a cancel-order prompt.
		case R.id._CANCEL_ACTION_BTN:
			backHandler();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled, which runs the free-hour check; other results are
		// ignored and super is not called.
		switch (requestCode) {
		case 2:
			toggleFreeHourAlertView();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听机器的回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key cases in order: close an open drawer; on choose time, hide the home search list
		// if it is shown; with more than two back-stack entries, step back through backHandler;
		// otherwise require a second press within 3 seconds to finish. Other keys get the default
		// handling.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawer.isDrawerOpen(mMainLeft)) { // userInfo界面打开，需要先关闭
				mDrawer.closeDrawer(mMainLeft);
				// Returns false after closing the drawer, which reports the key as not consumed.
				result = false;
			} else {
				if (getCurrentFragmentName().equals(
						"choose_time_fragment_key")) { // choose time
														// fragement
					HomeFragment fragment = (HomeFragment) fragmentMgr
							.findFragmentByTag("home_fragment_key");
					if (fragment != null && fragment.isSearchResultListVisible()) {
						fragment.hideSearchResultList();
						return result;
					}
				}
				if (fragmentMgr.getBackStackEntryCount() > 2) {// 非主页面
					backHandler();
				} else {
					if (isSecondBackPressed) { // 执行双击关闭程序
						finish();
					} else {
						// The first press shows the exit hint and schedules a reset after 3000 ms;
						// the flag set below lets a second press inside that window reach finish.
						PromptUtil.showShort(this,
								Global.CLICK_TO_CLOSE_APPLICATION.toString());
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								isSecondBackPressed = false;
							}

						}, 3000);
					}
					// Set after both branches, including right after finish; the timer, a button
					// tap or onResume clears it again.
					isSecondBackPressed = true;
				}
			}

		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * 获取本地持久数据，校对用户登陆状态
	 */
	private void checkUser() {
		if (User.isLogin(getApplicationContext())) {
			String userRecord = RecordDB
					.getRecord(getApplicationContext(), "user");
			Global.user = UserJSON.getUser(userRecord,
					getApplicationContext());

			// The system time divided by 1000 is compared with the stored expiry. At or past
			// expiry, signIn starts an asynchronous login, and updateCurrentUser below runs right
			// away without waiting for it.
			long timeStamp = CalendarHelper.getSystemTime() / 1000;
			if (Global.user.httpHeader.expiry <= timeStamp) {
				signIn(); // 过期重新登录
			}
			UserJSON.updateCurrentUser(this, new GetUserDataCallBack() {

				@Override
				public void updateUI(JSONObject jsonObject,
						NetworkResponse response) {
					// An unapproved user gets the cover view made visible; nothing in this class
					// hides it again.
					if (!Global.user.approved) {
						findViewById(R.id._APPROVED_COVER).setVisibility(
								View.VISIBLE);
					}
				}
			}, new GetUserErrorHandlerCallBack() {

				@Override
				public void errorHandle(VolleyError error,
						NetworkResponse response) {

				}
			});
		}
	}

	/**
	 * 登录函数
	 */
	private void signIn() {
		// Credentials are captured before the request because the success callback replaces
		// Global.user, and this password is what login receives for the new user.
		final String phoneNumber = Global.user.phoneNumber;
		final String password = Global.user.password;
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject jsonObject, NetworkResponse response) {
				Global.user = UserJSON.getUser(DataTypeHelper.getJSONObject(
						jsonObject, "data"));
				// The auth header comes from the HTTP response rather than the JSON body, so it is
				// attached after the user is rebuilt.
				Global.user.httpHeader = HttpHeaderJSON
						.getHttpHeader(response);
				Global.user.login(MainContainerActivity.this, password);
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {
				// Every failure shows the same short prompt, whatever its cause.
				PromptUtil.showShort(MainContainerActivity.this, "验证码错误");
			}
		}, this, Global.DOMAIN + "/users" + "/login.json", Request.Method.POST,
				UserJSON.getSignInParams(phoneNumber, password), null);
	}

	public String getCurrentFragmentName() {
		// Reads the name of the top back-stack entry. With an empty stack the index is −1, the
		// lookup throws, and the empty string is returned.
		String key = "";
		try {
			key = fragmentMgr.getBackStackEntryAt(
					getSupportFragmentManager().getBackStackEntryCount() - 1)
					.getName();
		} catch (Exception ex) {
		}
		return key;
	}

	/**
	 * 控制界面跳转，界面间回退操作的中心控制函数
	 */
	public void backHandler() {
		// On the order view, if the cancel flag is not set, the tap only opens the cancel-order
		// prompt and nothing is popped; once it is set, the order is cancelled and the view pops
		// like any other.
		String key = getCurrentFragmentName();

		if (key.equals("order_fragment_key")) {
			if (!((OrderFragment) fragmentMgr.findFragmentByTag(key)).isCancel) {
				((OrderFragment) fragmentMgr.findFragmentByTag(key))
						.toggleIsCancelOrderAlert();
				return;
			} else {
				((OrderFragment) fragmentMgr.findFragmentByTag(key))
						.cancelOrder();
			}
		}
		// popBackStackImmediate pops at once, so the top name read below is already the new one.
		fragmentMgr.popBackStackImmediate();

		// An empty stack after the pop restores the home indicators and action bar.
		if (fragmentMgr.getBackStackEntryCount() == 0) { // 回首页
			setIndicators(HOME_VIEW);
			resetActionBar();
		} else {

			key = getCurrentFragmentName();
			// A top entry added without a name yields null here and skips every update below.
			if (key != null) {

				if (key.equals("home_fragment_key")) // homeFragment
				{
					setIndicators(HOME_VIEW);
					resetActionBar();
				} else {

					if (key.equals("choose_time_fragment_key")) { // ChooseTimeFragment
						resetActionBar();
					}

					if (key.equals("booking_fragment_key")) // bookingFragment
					{
						setIndicators(BOOKING_VIEW);
						backBtn.setVisibility(View.VISIBLE);
						homeContainer.setVisibility(View.INVISIBLE);
						cancelActionBtn.setVisibility(View.INVISIBLE);
					}

					if (key.equals("order_fragment_key")) // orderFragment
					{
						((OrderFragment) fragmentMgr.findFragmentByTag(key))
								.getBidders();
						setCancelActionBtn();
					}
					// The restored top fragment's view is forced visible; a missing fragment or
					// view throws and is ignored.
					try {
						fragmentMgr.findFragmentByTag(key).getView()
								.setVisibility(View.VISIBLE);
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	private void toggleFreeHourAlertView() {
		// The "T" record works as a one-shot switch: it is flipped to "F" before the discount
		// request, so the free-hour check runs at most once until something writes "T" again.
		if ("T".equals(RecordDB.getRecord(getApplicationContext(),
				"free_hour_alert_view"))) {
			RecordDB.updateRecordTable(getApplicationContext(),
					"free_hour_alert_view", "F");
			getEnableInitialUserDiscount(); // 获取新客优惠信息，metaValue 为 1 时激活免费时长提示栏
		}

	}

	/**
	 * homefragment, bookingfragment, orderfragment, choosetimefragment 操作切换
	 * 
	 * @param viewCode
	 */
	public void toggleFragment(int viewCode) {
		isBack = false;
		// isBack ends up true only for BOOKING_VIEW, ORDER_VIEW and CHOOSE_TIME_VIEW. HOME_VIEW or
		// an unknown code resets the action bar, and an unknown code still reaches setIndicators
		// and gets the step-3 highlight.
		switch (viewCode) {
		case HOME_VIEW:
			FragmentController.toggleHomeFragment(container, fragmentTransc,
					fragmentMgr);
			break;
		case BOOKING_VIEW:
			isBack = true;
			FragmentController.toggleBookingFragment(container, fragmentTransc,
					fragmentMgr);
			break;
		case ORDER_VIEW:
			isBack = true;
			FragmentController.toggleOrderFragment(container, fragmentTransc,
					fragmentMgr);
			break;
		case CHOOSE_TIME_VIEW:
			isBack = true;
			FragmentController.toggleChooseTimeFragment(container,
					fragmentTransc, fragmentMgr);
			break;

		}

		if (isBack) {
			// Action bar per view: order shows only the cancel button, choose time shows the home
			// container, and booking shows only the back button.
			if (viewCode == ORDER_VIEW) {
				setCancelActionBtn();
			} else if (viewCode == CHOOSE_TIME_VIEW) {// choose time fragment
				backBtn.setVisibility(View.INVISIBLE);
				homeContainer.setVisibility(View.VISIBLE);
				cancelActionBtn.setVisibility(View.INVISIBLE);
			} else {
				backBtn.setVisibility(View.VISIBLE);
				homeContainer.setVisibility(View.INVISIBLE);
				cancelActionBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			resetActionBar(); // 重置界面的top indicator
		}
		setIndicators(viewCode);
	}

	public void resetActionBar() {
		backBtn.setVisibility(View.INVISIBLE);
		homeContainer.setVisibility(View.VISIBLE);
		cancelActionBtn.setVisibility(View.INVISIBLE);

		// Also shows the home fragment's address container again when that fragment and its field
		// exist.
		HomeFragment homeFragment = (HomeFragment) fragmentMgr
				.findFragmentByTag("home_fragment_key");
		if (homeFragment != null && homeFragment.addressContainer != null) {
			homeFragment.addressContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setCancelActionBtn() {
		backBtn.setVisibility(View.INVISIBLE);
		homeContainer.setVisibility(View.INVISIBLE);
		cancelActionBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据输入的view 编码，控制界面上面的导航visibility
	 * 
	 * @param viewCode
	 */
	public void setIndicators(int viewCode) {
		// All six indicators are hidden first, so afterward exactly one highlighted step and two
		// plain steps are visible.
		step1Container.setVisibility(View.INVISIBLE);
		step2Container.setVisibility(View.INVISIBLE);
		step3Container.setVisibility(View.INVISIBLE);
		step1HLContainer.setVisibility(View.INVISIBLE);
		step2HLContainer.setVisibility(View.INVISIBLE);
		step3HLContainer.setVisibility(View.INVISIBLE);
		// HOME_VIEW and MAP_VIEW highlight step 1; CHOOSE_TIME_VIEW and BOOKING_VIEW highlight
		// step 2. Every other code, including ORDER_VIEW, AUNTY_INFO_VIEW and
		// RECURRENCE_TYPE_VIEW, falls to default and highlights step 3; placing default before
		// MAP_VIEW does not change which case matches.
		switch (viewCode) {
		case HOME_VIEW:
			step1HLContainer.setVisibility(View.VISIBLE);
			step2Container.setVisibility(View.VISIBLE);
			step3Container.setVisibility(View.VISIBLE);
			break;
		case CHOOSE_TIME_VIEW:
		case BOOKING_VIEW:
			step1Container.setVisibility(View.VISIBLE);
			step2HLContainer.setVisibility(View.VISIBLE);
			step3Container.setVisibility(View.VISIBLE);
			break;
		default:
			step1Container.setVisibility(View.VISIBLE);
			step2Container.setVisibility(View.VISIBLE);
			step3HLContainer.setVisibility(View.VISIBLE);
			break;
		case MAP_VIEW:
			step1HLContainer.setVisibility(View.VISIBLE);
			step2Container.setVisibility(View.VISIBLE);
			step3Container.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * View codes for toggleFragment and setIndicators; only HOME, BOOKING, ORDER and CHOOSE_TIME
	 * select a fragment in toggleFragment.
	 */
	public static final int HOME_VIEW = 1000;
	public static final int BOOKING_VIEW = 1001;
	public static final int ORDER_VIEW = 1002;
	public static final int AUNTY_INFO_VIEW = 1003;
	public static final int CHOOSE_TIME_VIEW = 1004;
	public static final int MAP_VIEW = 1005;
	public static final int RECURRENCE_TYPE_VIEW = 1006;

	/**
	 * Builds "实时价格  ￥<price>/小时" with the label in black and the rest in red. For "--" the label
	 * spans characters 0–4 and the price part 4–12, since the price text is 8 characters long.
	 */
	public SpannableStringBuilder getUnitPriceStr(String unitPrice) {

		String label = "实时价格";
		String priceText = "  ￥" + unitPrice + "/小时";

		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
				label + priceText);

		ForegroundColorSpan labelSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.theme_black));
		mSpannableStringBuilder.setSpan(labelSpan, 0, label.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		ForegroundColorSpan priceSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.theme_red));
		mSpannableStringBuilder.setSpan(priceSpan, label.length(),
				(label + priceText).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return mSpannableStringBuilder;
	}

	public static int getDurationFromTwoStrings(String startTime,
			String endTime) {
		// Returns 2 when either string is null or the hour digits are not numeric, and
		// TimeInfo.DEFAULT_DURATION when the parts before "T" differ. Otherwise it returns the
		// absolute difference of the two digits after "T": times starting "09" and "13" give 4 in
		// either order, and minutes are ignored, so 09:50 to 10:10 gives 1.
		int hours = 2;

		if (startTime != null && endTime != null) {
			String[] startTimeParts = startTime.split("T");
			String[] endTimeParts = endTime.split("T");
			if (!startTimeParts[0].equals(endTimeParts[0])) {
				hours = TimeInfo.DEFAULT_DURATION;
			} else {
				try {
					int start_hour = Integer.parseInt(startTimeParts[1].substring(0, 2));
					int end_hour = Integer.parseInt(endTimeParts[1].substring(0, 2));
					hours = Math.abs(end_hour - start_hour);
				} catch (NumberFormatException ne) {
				}
			}
		}
		return hours;
	}

	/**
	 * Returns true at the first order with status "confirmed"; null statuses are skipped and an
	 * empty list gives false.
	 */
	public boolean isConfirmedOrderPresent(ArrayList<Order> orders) {
		boolean result = false;
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).status != null
					&& orders.get(i).status.equals("confirmed")) {
				result = true;
				break;
			}
		}
		return result;
	}

	public SERVER_TYPE getServerType() {
		return SERVER_TYPE_SELECTED;
	}

	public void setServerType(SERVER_TYPE serverType) {
		// Nothing changes without an order, SERVER_TYPE_SELECTED included. PART_TIME and
		// RECURRENCE both set type "NormalOrder"; only RECURRENCE hides the price label, and
		// SendBookingHandler later sends it to the contract path.
		if (order != null) {
			if (serverType == SERVER_TYPE.HIGH_END) {
				order.type = "PremiumOrder";
			} else {
				order.type = "NormalOrder";
			}
			if (serverType == SERVER_TYPE.PART_TIME) {
				unitPriceTV.setVisibility(View.VISIBLE);
			} else if (serverType == SERVER_TYPE.HIGH_END) {
				unitPriceTV.setVisibility(View.VISIBLE);
			} else if (serverType == SERVER_TYPE.RECURRENCE) {
				unitPriceTV.setVisibility(View.GONE);
			}
			SERVER_TYPE_SELECTED = serverType;
		}
	}

	/**
	 * Returns true only when the start time parses and lies after the current moment; null or
	 * unparsable input gives false, so a past booking is rejected with a prompt.
	 */
	private static boolean isOrderTimeValid(String startTime) {
		boolean result = false;
		if (startTime != null) {
			Calendar current = Calendar.getInstance();
			Calendar orderTime = null;
			try {
				orderTime = CalendarHelper
						.getCalendarByyyyyMMddTHHmmssZ(startTime);
			} catch (ParseException e) {
				e.printStackTrace();
				return result;
			}
			if (orderTime.after(current)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 订单创建handler
	 */
	public class SendBookingHandler extends Handler {
		/**
		 * ADDRESS_NOT_READY, ORDER_DISMISSED and the two LATLNG codes only update flags;
		 * ADDRESS_READY, ORDER_SENT, REPEAT_ORDER and any other code update their flag if they
		 * have one and then try to send.
		 */
		public static final int ADDRESS_READY = 0;
		public static final int ORDER_SENT = 1;
		public static final int ADDRESS_NOT_READY = 2;
		public static final int ORDER_DISMISSED = 3;
		public static final int LATLNG_READY = 4;
		public static final int LATLNG_NOT_READY = 5;
		public static final int REPEAT_ORDER = 6;


		private MainContainerActivity mainContainerActivity;

		/**
		 * Address and coordinates start as ready and the sent flag starts as false, so one
		 * ORDER_SENT is enough to attempt a booking unless a NOT_READY message came first.
		 */
		private boolean isAddressReady = true;
		private boolean isOrderSent = false;
		private boolean isLatlngReady = true;

		public SendBookingHandler(MainContainerActivity mainContainerActivity) {
			this.mainContainerActivity = mainContainerActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ADDRESS_READY) { // 地址识别成功
				isAddressReady = true;
			} else if (msg.what == ADDRESS_NOT_READY) { // 地址无法识别
				isAddressReady = false;
				return;
			} else if (msg.what == ORDER_SENT) { // 下单界面确定下单
				isOrderSent = true;
			} else if (msg.what == ORDER_DISMISSED) { // 下单界面跳转
				isOrderSent = false;
				return;
			}

			// Example: ORDER_SENT sets isOrderSent, passes the early returns, matches neither
			// LATLNG code and lands in the send branch; LATLNG_READY only sets its flag, so
			// another message such as REPEAT_ORDER is needed to send.
			if (msg.what == LATLNG_READY) { // 经纬度识别成功
				isLatlngReady = true;
			} else if (msg.what == LATLNG_NOT_READY) {
				isLatlngReady = false; // 失败后， 主线程不发送创建订单请求
			} else {

				// Reads the enclosing activity's current order and stamps its source before any
				// readiness check.
				Order order = mainContainerActivity.order;

				if (mainContainerActivity != null && order != null) {
					order.source = SourceHelper.getSource(mainContainerActivity);
				}


				if (isOrderSent && isAddressReady && isLatlngReady) { // 如果所有条件允许执行订单发送命令
					// SERVER_TYPE_SELECTED is the enclosing activity's field. Both paths reset
					// isOrderSent and isAddressReady afterward and leave isLatlngReady as it was.
					if(SERVER_TYPE_SELECTED == SERVER_TYPE.RECURRENCE)// 判断是否是包月
					{
						checkRecurrence();
						isOrderSent = false;
						isAddressReady = true;
					}else {
						if (isOrderTimeValid(order.startTime)) {
							VolleyController vc = new VolleyController();
							// The create call runs asynchronously; the rest of this branch,
							// including the address records, runs before the server answers.
							vc.getData(true, new GetDataCallBack() {
		
								@Override
								public void updateUI(JSONObject jsonObject,
										NetworkResponse response) {
									try {
										// A response carrying is_daily_order_limit_reached stops
										// here with a prompt; if "response" is missing or not an
										// object, the exception is swallowed and processing
										// continues.
										if (jsonObject.getJSONObject("response").has("is_daily_order_limit_reached")) {
											PromptUtil.showShort(mainContainerActivity, mainContainerActivity.getResources().getString(R.string.only_three_orders_per_day));
											return;
										}
									} catch (Exception e) {
									}
									if (mainContainerActivity instanceof MainContainerActivity) {
										// Refreshes the cached order lists, then records the
										// created order and opens the success alert together with
										// order history.
										CacheHelper.getAllOrderListsFromServer(
												mainContainerActivity, null);
										Order order = OrderJSON
												.getOrder(DataTypeHelper
														.getJSONObject(jsonObject,
																"response"));
										mainContainerActivity.createOrderResult = order;
										ActivityController.parentActivity = mainContainerActivity;
										ActivityController
												.toggleAlertActivityAndOrderHistoryActivity(
														mainContainerActivity, 
														"successful_order_alert",
														order);
										// 第一次下单获取数据，处理狀態
										CacheHelper.setisCacheFristOrder(MainContainerActivity.this);
									}
		
								}
							}, new ErrorHandlerCallBack() {
		
								@Override
								public void errorHandle(VolleyError error,
										NetworkResponse response) {
									PromptUtil.errorCodeHandleShort(
											MainContainerActivity.this, error,
											"description");
								}
							}, mainContainerActivity, Global.DOMAIN + "/api/v1"
									+ "/orders" + "/create", Request.Method.POST,
									OrderJSON.getCreateOrderParams(order),
									Global.user.getHttpHeaderParams(mainContainerActivity));
						} else {
							PromptUtil.showShort(mainContainerActivity, "訂單日期有誤!");
						}
						/**
						 * 更新服务地址
						 */
						if((int)order.orderLat != 0 && (int)order.orderLng != 0){
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_lat",
									Double.toString(order.orderLat));
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_lng",
									Double.toString(order.orderLng));
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_city", order.city);
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_addr",
									order.serviceAddress);
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_start_hour",
									order.startTime);
							// Stores the hour count from getDurationFromTwoStrings, for example 4
							// for a booking from 09 to 13.
							int lastOrderDuration = getDurationFromTwoStrings(
									order.startTime, order.endTime);
							RecordDB.updateRecordTable(mainContainerActivity,
									"last_order_duration",
									Integer.toString(lastOrderDuration));
						}
						isOrderSent = false;
						isAddressReady = true;
					}
				}
			}
		}
	}

	public void disableHomeBtn() {
		homeBtn.setEnabled(false);
	}

	public void enableHomeBtn() {
		homeBtn.setEnabled(true);
	}

	/* 监听滑动栏的打开与关闭 */
	public void initDrawerListener(){
		// findViewById gives null when the layout lacks the drawer, and then no listener is set.
		if (mDrawer != null) {
			mDrawer.setDrawerListener(new DrawerListener() {
				
				@Override
				public void onDrawerStateChanged(int arg0) {
					Log.i("drawer", "drawer的状态：" + arg0);
				}
				
				@Override
				public void onDrawerSlide(View arg0, float arg1) {
					Log.i("drawer", "" + arg1);
				}
				
				@Override
				public void onDrawerOpened(View arg0) {
					// While the drawer is open, the home address field cannot take focus, and
					// opening also refreshes the phone number in the drawer; closing makes the
					// field focusable again.
					HomeFragment homeFragment = (HomeFragment) fragmentMgr
							.findFragmentByTag("home_fragment_key");
					if (homeFragment != null) {
						homeFragment.addressET.setFocusable(false);
						homeFragment.addressET.setFocusableInTouchMode(false);
					}
					if (mMainLeft != null) {
						mMainLeft.setUserPhoneNumber();
					}
				}
				
				@Override
				public void onDrawerClosed(View arg0) {
					HomeFragment homeFragment = (HomeFragment) fragmentMgr
							.findFragmentByTag("home_fragment_key");
					if (homeFragment != null) {
						homeFragment.addressET.setFocusable(true);
						homeFragment.addressET.setFocusableInTouchMode(true);
					}
				}
			});
		}
	}

	private void checkRecurrence(){
		// Looks up an existing monthly contract for the current user's phone number before a new
		// one is placed.
		VolleyController vc = new VolleyController();
		vc.getData(true, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject jsonObject, NetworkResponse response) {
				try {
					Recurrence recurrenceExistObj = 
						RecurrenceJSON.getOrderRecurrence(jsonObject.getJSONObject("response"));

					// A contract without status or source counts as a failed lookup and shows an
					// error dialog with no confirm action.
					if (recurrenceExistObj.getStatus() == null || recurrenceExistObj.getSource() == null) {
						DialogUtil dialogUtil = new DialogUtil(MainContainerActivity.this,
								R.style.custom_alert_dialog_style, R.layout.dialog_util,
								"提示", "包月信息获取失败!",
								null);
						dialogUtil.setCanceledOnTouchOutside(false);
						dialogUtil.show();		
						return;
					}
					// customer_paid, ayi_paid and requested all count as an existing contract, and
					// the plain requested test matches whatever the source is. The dialog's
					// confirm button calls ActivityController.toggleRecurrencePlaceOrder.
					if (recurrenceExistObj.getStatus().equals("customer_paid")
							|| recurrenceExistObj.getStatus().equals("ayi_paid")
							|| (recurrenceExistObj.getSource().equals("manual")
									&& recurrenceExistObj.getStatus().equals("requested"))
								|| recurrenceExistObj.getStatus().equals("requested")) {
						DialogUtil dialogUtil = new DialogUtil(MainContainerActivity.this,
								R.style.custom_alert_dialog_style, R.layout.dialog_util,
								"提示", "包月已下单, 请勿重复下单！",
								new DialogConfirmCallback(){

									@Override
									public void onConfirmClicked() {
										ActivityController.toggleRecurrencePlaceOrder(MainContainerActivity.this);
									}});
						dialogUtil.setConfirmBtnStr("查看");
						dialogUtil.setCanceledOnTouchOutside(false);
						dialogUtil.show();						
					}else if (User.isLogin(getApplicationContext())) {
						placeRecurrence();
					}else {
						ActivityController.parentActivity = MainContainerActivity.this;
						ActivityController.toggleRegisterStep1ActivityWithOrder(MainContainerActivity.this);
					}
				} catch (Exception e) {
					PromptUtil.showShort(MainContainerActivity.this, "包月信息获取失败!");
				}
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {
				// On an HTTP error for a logged-in user, a JSON body with code "002" is treated
				// like no existing contract and leads on to placeRecurrence; any other error shows
				// the failure dialog. Logged-out users go straight to registration.
				if (User.isLogin(MainContainerActivity.this)) {

					if (error != null && error.networkResponse != null
							&& error.networkResponse.data != null) {

						String errorMessage = new String(
								error.networkResponse.data);
						// The brace and "code" substring test screens out non-JSON bodies before
						// parsing; a parse failure falls through to the failure dialog.
						if (errorMessage.indexOf("{") != -1
								&& errorMessage.indexOf("}") != -1
								&& errorMessage.indexOf("code") != -1) {
							try {
								JSONObject errorJsonObject = new JSONObject(
										errorMessage);

								if (errorJsonObject.getString("code").equals(
										"002")) {
									
									if (User.isLogin(MainContainerActivity.this)) {
										placeRecurrence();
									}else {
										ActivityController.parentActivity = MainContainerActivity.this;
										ActivityController.toggleRegisterStep1ActivityWithOrder(MainContainerActivity.this);
									}

									return;
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					}
					DialogUtil dialogUtil = new DialogUtil(MainContainerActivity.this,
							R.style.custom_alert_dialog_style, R.layout.dialog_util,
							"发生错误", "包月信息获取失败!",
							null);
					dialogUtil.setCanceledOnTouchOutside(false);
					dialogUtil.show();
				} else {
					ActivityController.parentActivity = MainContainerActivity.this;
					ActivityController.toggleRegisterStep1ActivityWithOrder(MainContainerActivity.this);
				}

			}
		}, MainContainerActivity.this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/" + "0" + "?"
				+ "phone_number" + "=" + Global.user.phoneNumber,
				Request.Method.GET, null,
				Global.user.getHttpHeaderParams(MainContainerActivity.this));
	}
	
	public enum RECURRENCE_TYPE {
		LUNCH_TYPE, DINNER_TYPE, LUNCH_DINNER_TYPE, BREAKFAST_TYPE, FULLTIME_TYPE, MATERNITY_MATRON_TYPE
	}
	
	public void placeRecurrence()
	{
		// Without an order nothing is sent; the province field is set to a fixed literal before
		// the parameters are built from the order.
		if (order != null) {
			order.ayi_province = "不限";
			VolleyController	vc = new VolleyController();
			vc.getData(true, new GetDataCallBack() {

				@Override
				public void updateUI(JSONObject jsonObject, NetworkResponse response) {
					try {
						Recurrence recurrenceExistObj = 
								RecurrenceJSON.getOrderRecurrence(jsonObject.getJSONObject("response"));
							// The success alert receives the contract parsed from the response; a
							// missing or malformed response ends in a short failure prompt.
							ActivityController.toggleAlertActivityRecurrencePlaceOrderActivity(
									MainContainerActivity.this,
									"successful_order_alert", recurrenceExistObj);						
					} catch (Exception e) {
						PromptUtil.showShort(MainContainerActivity.this, "包月下单失败!");
					}
				}
			}, new ErrorHandlerCallBack() {

				@Override
				public void errorHandle(VolleyError error,
						NetworkResponse response) {
					PromptUtil.errorCodeHandleShort(MainContainerActivity.this, error, "description");
				}
			}, this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/"
					+ "/" + "create", Request.Method.POST,
					OrderJSON.getCreateRecurrenceOrderParams(order),
					Global.user.getHttpHeaderParams(this));
		}
	}

	/**
	 * 实时价格及推送消息广播接收类
	 * 
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "type" extra, not the intent action, picks the branch, so "successful_bid" is
			// handled whenever a registered action carries that type.
			Bundle bundle = intent.getExtras();
			String type = bundle.getString("type");
			if (type != null) {
				if (type.equals("current_pricing")) {
					String price = bundle.getString("price");
					setRealTimePriceText(price);
				} else if (type.equals("successful_bid")) {
					String orderId = bundle.getString("order_id");
					// Refreshes the cached lists, then fetches the bid order by id to open its
					// detail page.
					CacheHelper.getAllOrderListsFromServer(MainContainerActivity.this, null);
					pushChattingPageWithId(orderId);
				}
			}

		}
	}
	
	/**
	 * Location fixes, checkPrice and push broadcasts all write here, so the label shows whichever
	 * price was delivered last.
	 */
	public void setRealTimePriceText(String price){
		unitPriceTV.setText(getUnitPriceStr(price));
	}
	
	/**
	 * 获取新客优惠时长信息
	 */
	private void getEnableInitialUserDiscount() {
		VolleyController vc = new VolleyController();
		// The request carries no auth headers. A metaValue of 1 opens the free-hour alert; any
		// other value or a failed request shows nothing.
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				EnableInitialUserDiscount eud = EnableInitialUserDiscountJSON
						.getEnableInitialUserDiscount(DataTypeHelper
								.getJSONObject(response, "response"));
				if (eud.metaValue == 1) { // 新用户, 弹出优惠session
					ActivityController
							.toggleAlertActivity(MainContainerActivity.this,
									"free_hour_alert");
				}
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {

			}
		},MainContainerActivity.this, Global.DOMAIN + "/api/v1"
				+ "/enable_initial_user_discount", Request.Method.GET,
				null, null);
	}

	/**
	 * 推送用户已经confirmed的session
	 * 
	 * @param orderId
	 */
	private void pushChattingPageWithId(String orderId) {
		// Unlike pushChattingPageFromCache, this loads the order from the server with the user's
		// auth headers, and failures are ignored.
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {

			@Override
			public void updateUI(JSONObject jsonObject, NetworkResponse response) {
				Order order = OrderJSON.getOrder(DataTypeHelper
						.getJSONObject(jsonObject, "response"));
				ActivityController.toggleOrderDetailConfirmedActivity(
						MainContainerActivity.this, order);
			}
		}, new ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {
			}
		}, MainContainerActivity.this, Global.DOMAIN + "/api/v1"
				+ "/orders" + "/" + orderId, Request.Method.GET, null,
				Global.user.getHttpHeaderParams(MainContainerActivity.this));
	}

	/**
	 * 从缓存中推送用户已经confirmed的session
	 * 
	 * @param order
	 */
	private void pushChattingPageFromCache(Order order) {
		// Opens the detail page from the cached Order without making a request.
		ActivityController.toggleOrderDetailConfirmedActivity(
				MainContainerActivity.this, order);
	}
}
