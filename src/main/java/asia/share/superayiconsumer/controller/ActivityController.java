/*
 * Central launcher for the app's screens and bottom popups, called statically with the current
 * Activity as context. Each screen launcher builds an explicit Intent for one target class, may
 * pack a Bundle of extras under string keys that the target must read back by the same names, and
 * starts it from the caller. Most set FLAG_ACTIVITY_SINGLE_TOP, and two use startActivityForResult
 * with request codes from Global. Each popup launcher builds a popup window around the caller and
 * shows it at the bottom centre, anchored to a view looked up by id in the caller's current
 * layout, so that layout must contain the id.
 */
package asia.share.superayiconsumer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import asia.share.superayiconsumer.AboutUsWebActivity;
import asia.share.superayiconsumer.AccountRecordActivity;
import asia.share.superayiconsumer.AlertActivity;
import asia.share.superayiconsumer.ContactActivity;
import asia.share.superayiconsumer.HomeViewGuideActivity;
import asia.share.superayiconsumer.IndrocutActivity;
import asia.share.superayiconsumer.IntroductionScreenActivity;
import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.MainContainerViewGuideActivity;
import asia.share.superayiconsumer.MonthlyOrderWebView;
import asia.share.superayiconsumer.OrderDetailActivity;
import asia.share.superayiconsumer.OrderDetailConfirmedActivity;
import asia.share.superayiconsumer.OrderDetailConfirmedGuideActivity;
import asia.share.superayiconsumer.OrderHistoryActivity;
import asia.share.superayiconsumer.OrderHistoryActivityGuideActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.RechargeActivity;
import asia.share.superayiconsumer.RecurrencePlaceOrderActivity;
import asia.share.superayiconsumer.RegisterStep1Activity;
import asia.share.superayiconsumer.RegisterStep2Activity;
import asia.share.superayiconsumer.SuperayiWebActivity;
import asia.share.superayiconsumer.TAndCActivity;
import asia.share.superayiconsumer.UserGuideActivity;
import asia.share.superayiconsumer.UserInfoActivity;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Recurrence;
import asia.share.wheel.popwindow.BottomPopupWindowUtil;
import asia.share.wheel.popwindow.DateOfBrithPopupWindow;
import asia.share.wheel.popwindow.OrderConfirmPayPopupWindow;
import asia.share.wheel.popwindow.RecurrenceDayPopupWindow;
import asia.share.wheel.popwindow.RecurrencePayWindow;
import asia.share.wheel.popwindow.RecurrenceTimePopupWindow;
import asia.share.wheel.popwindow.SelectServiceTimePopupWindow;
import asia.share.wheel.popwindow.SexPopupWindow;

public class ActivityController {

	public static Activity parentActivity;

	public ActivityController() {

	}

	/**
	 * SINGLE_TOP makes a target already at the top of the task receive the new Intent through
	 * onNewIntent instead of stacking a second copy; the same holds for every launcher here that
	 * sets it.
	 */
	public static void toggleRegisterStep1Activity(Activity contextActivity) {
		Intent registerIntent = new Intent(contextActivity, RegisterStep1Activity.class);
		registerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(registerIntent);
	}

	public static void toggleRegisterStep1ActivityWithOrder(
			Activity contextActivity) {
		Intent registerIntent = new Intent(contextActivity, RegisterStep1Activity.class);
		registerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// Only this variant puts order_placed_key, set to true; the plain launcher above adds no
		// extras, so a target reading the key finds it absent there.
		bundle.putBoolean("order_placed_key",
				true);
		registerIntent.putExtras(bundle);
		contextActivity.startActivity(registerIntent);
	}
	public static void toggleRegisterStep2Activity(Activity contextActivity,
			String tel_number) {
		Intent registerIntent = new Intent(contextActivity, RegisterStep2Activity.class);
		registerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// The phone number travels under tel_no_key; passing null stores a null String under that
		// key.
		bundle.putString("tel_no_key", tel_number);
		registerIntent.putExtras(bundle);
		contextActivity.startActivity(registerIntent);
	}
	public static void toggleRegisterStep2ActivityWithOrder(
			Activity contextActivity, String tel_number) {
		Intent registerIntent = new Intent(contextActivity, RegisterStep2Activity.class);
		registerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("tel_no_key", tel_number);
		registerIntent.putExtras(bundle);
		// Intent.putExtras copies the bundle's contents at call time, so this boolean, added after
		// the first copy, only reaches the Intent through the second putExtras call below.
		bundle.putBoolean("order_placed_key",
				true);
		registerIntent.putExtras(bundle);
		contextActivity.startActivity(registerIntent);
	}

	/**
	 * Opens the main container screen with SINGLE_TOP and no extras.
	 */
	public static void toggleMainContainerActivity(Activity contextActivity) {
		Intent mainContainerIntent = new Intent(contextActivity, MainContainerActivity.class);
		mainContainerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(mainContainerIntent);
	}

	public static void toggleOrderDetailConfirmedActivity(Activity contextActivity,
			Order order) {
		Intent orderDetailConfirmedIntent = new Intent(contextActivity, OrderDetailConfirmedActivity.class);
		orderDetailConfirmedIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// putSerializable compiles only because Order is Serializable; order_key is the same key
		// the order detail and alert launchers use.
		bundle.putSerializable("order_key", order);
		orderDetailConfirmedIntent.putExtras(bundle);
		// Started for a result, so the caller's onActivityResult is called back with request code
		// Global.FINISH_PAYMENT_REQUEST when this screen finishes.
		contextActivity.startActivityForResult(orderDetailConfirmedIntent,
				Global.FINISH_PAYMENT_REQUEST);
	}

	public static void togglePickerActivity(Activity contextActivity,
			boolean needRefresh) {
		SelectServiceTimePopupWindow selectTime = new SelectServiceTimePopupWindow(
				contextActivity);
		// showAtLocation uses the anchor view only for its window token; gravity places the popup
		// at the bottom centre of that window with zero offsets. R.id.select_time must be in the
		// caller's layout, or the lookup returns null.
		selectTime.showAtLocation(
				(View) contextActivity.findViewById(R.id.select_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	public static void toggleRecurrenceTimePopupWindow(Activity contextActivity,
													   boolean needRefresh) {
		// Uses the same select_time anchor as the service time picker, so both pickers can only be
		// shown from a layout containing that view.
		RecurrenceTimePopupWindow selectTime = new RecurrenceTimePopupWindow(
				contextActivity);
		selectTime.showAtLocation(
				(View) contextActivity.findViewById(R.id.select_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}



	public static void toggleRecurrenceDayPopupWindow(Activity contextActivity,
			boolean needRefresh) {
		// Also anchored to select_time, at the bottom centre of the window.
		RecurrenceDayPopupWindow dayPage = new RecurrenceDayPopupWindow(contextActivity);
		dayPage.showAtLocation(
				(View) contextActivity.findViewById(R.id.select_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}
	public static void toggleOrderHistoryActivity(Activity contextActivity,
			boolean isPreloadOrderListNeeded) {
		Intent orderHistoryIntent = new Intent(contextActivity, OrderHistoryActivity.class);
		orderHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// The key is written in both branches with the flag's own value, so the target always
		// finds isPreloadOrderListNeeded present.
		if (isPreloadOrderListNeeded)
			bundle.putBoolean("isPreloadOrderListNeeded",
					true);
		else
			bundle.putBoolean("isPreloadOrderListNeeded",
					false);
		orderHistoryIntent.putExtras(bundle);
		// Request code Global.ORDER_HISTORY_REQUEST lets the caller's onActivityResult tell this
		// return apart from the payment screen's.
		contextActivity.startActivityForResult(orderHistoryIntent,
				Global.ORDER_HISTORY_REQUEST);
	}

	/**
	 * Opens the same history screen as above, but passes a selectedItem index instead of the
	 * preload flag and does not wait for a result.
	 */
	public static void toggleOrderHistoryAyiActivity(Activity contextActivity, int Item ){
		Intent orderHistoryIntent = new Intent(contextActivity, OrderHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("selectedItem", Item);
		orderHistoryIntent.putExtras(bundle);
		// Flags are set after the extras here; the order does not matter because the Intent is
		// only sent by startActivity.
		orderHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(orderHistoryIntent);
	}

	public static void toggleOrderDetailActivity(Activity contextActivity,
			Order order) {
		Intent orderDetailIntent = new Intent(contextActivity, OrderDetailActivity.class);
		orderDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_key", order);
		orderDetailIntent.putExtras(bundle);
		// Unlike the confirmed-order screen, the plain detail screen is started without a result
		// callback.
		contextActivity.startActivity(orderDetailIntent);
	}

	public static void toggleRecurrencePlaceOrderActivity(Activity contextActivity,
			Recurrence recurrence) {
		Intent recurrenceIntent = new Intent(contextActivity, RecurrencePlaceOrderActivity.class);
		recurrenceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// Recurrence must be Serializable for this call; toggleRecurrencePlaceOrder further down
		// opens the same screen with no recurrence_key.
		bundle.putSerializable("recurrence_key", recurrence);
		recurrenceIntent.putExtras(bundle);
		contextActivity.startActivity(recurrenceIntent);
	}

	public static void toggleAlertActivity(Activity contextActivity, String type) {
		Intent alertIntent = new Intent(contextActivity, AlertActivity.class);
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		// The alert type is a String stored with putSerializable, so the target can read it under
		// alert_key as either a String or a Serializable.
		bundle.putSerializable("alert_key", type);
		alertIntent.putExtras(bundle);
		contextActivity.startActivity(alertIntent);
	}

	public static void toggleNextOrderAlertActivity(Activity contextActivity, String type, String start_time, String end_time) {
		Log.e("toggleNextOrderAlertActivity", "1");
		Intent alertIntent = new Intent(contextActivity, AlertActivity.class);
		// Unlike the other three alert launchers, this one sets FLAG_ACTIVITY_BROUGHT_TO_FRONT
		// instead of SINGLE_TOP.
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putSerializable("alert_key", type);
		// The start and end times are passed as the caller's strings, unparsed, next to the alert
		// type.
		bundle.putString("start_time_key", start_time);
		bundle.putString("end_time_key", end_time);
		alertIntent.putExtras(bundle);
		contextActivity.startActivity(alertIntent);
	}

	public static void toggleAlertActivityAndOrderHistoryActivity(Activity contextActivity, String Type, Order order) {
		Intent alertIntent = new Intent(contextActivity, AlertActivity.class);
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("alert_key", Type);
		// Carries the order under order_key next to the alert type, the same key the order detail
		// screens use.
		bundle.putSerializable("order_key", order);
		alertIntent.putExtras(bundle);
		contextActivity.startActivity(alertIntent);
	}

	public static void toggleAlertActivityRecurrencePlaceOrderActivity(Activity contextActivity, String Type, Recurrence recurrence) {
		Intent alertIntent = new Intent(contextActivity, AlertActivity.class);
		alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("alert_key", Type);
		// Carries the recurrence under recurrence_key, the key toggleRecurrencePlaceOrderActivity
		// also puts for its own target.
		bundle.putSerializable("recurrence_key", recurrence);
		alertIntent.putExtras(bundle);
		contextActivity.startActivity(alertIntent);
	}



	/**
	 * Each guide, introduction, terms and web launcher from here to the user guide starts its
	 * target with SINGLE_TOP and no extras.
	 */
	public static void toggleMainContainerViewGuideActivity(Activity contextActivity) {
		Intent guideIntent = new Intent(contextActivity, MainContainerViewGuideActivity.class);
		guideIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(guideIntent);
	}

	public static void toggleHomeViewGuideActivity(Activity contextActivity) {
		Intent guideIntent = new Intent(contextActivity, HomeViewGuideActivity.class);
		guideIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(guideIntent);
	}

	public static void toggleHistoryActivityGuideActivity(Activity contextActivity) {
		Intent guideIntent = new Intent(contextActivity, OrderHistoryActivityGuideActivity.class);
		guideIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(guideIntent);
	}

	public static void toggleIntroductionScreenActivity(Activity contextActivity) {
		Intent introductionIntent = new Intent(contextActivity, IntroductionScreenActivity.class);
		introductionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(introductionIntent);
	}

	public static void toggleOrderDetailConfirmedGuideActivity(Activity contextActivity) {
		Intent guideIntent = new Intent(contextActivity, OrderDetailConfirmedGuideActivity.class);
		guideIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(guideIntent);
	}

	public static void toggleTAndCActivity(Activity contextActivity) {
		Intent tAndCIntent = new Intent(contextActivity, TAndCActivity.class);
		tAndCIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(tAndCIntent);
	}
	
	public static void toggleAboutUsWebActivity(Activity contextActivity) {
		Intent aboutUsIntent = new Intent(contextActivity, AboutUsWebActivity.class);
		aboutUsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(aboutUsIntent);
	}

	public static void toggleSuperayiWebActivity(Activity contextActivity) {
		Intent superayiIntent = new Intent(contextActivity, SuperayiWebActivity.class);
		superayiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(superayiIntent);
	}

	public static void toggleUserGuideActivity(Activity contextActivity) {
		Intent tAndCIntent = new Intent(contextActivity, UserGuideActivity.class);
		tAndCIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contextActivity.startActivity(tAndCIntent);
	}

	/**
	 * No flags are set here, so repeated calls follow the target's declared launch mode, and no
	 * introduction_scroll_key is put.
	 */
	public static void toggleIndrocutActivity(Activity contextActivity) {
		Intent indrocutIntent = new Intent(contextActivity, IndrocutActivity.class);
		contextActivity.startActivity(indrocutIntent);
	}

	public static void toggleIndrocutActivity(Activity contextActivity, int index) {
		Intent indrocutIntent = new Intent(contextActivity, IndrocutActivity.class);
		Bundle bundle = new Bundle();
		// This overload adds the index under introduction_scroll_key; the one above leaves the key
		// absent.
		bundle.putInt("introduction_scroll_key", index);
		indrocutIntent.putExtras(bundle);
		contextActivity.startActivity(indrocutIntent);
	}
		
	/**
	 * This and the launchers below it up to the account record set no flags and pass no extras.
	 */
	public static void toggleContactActivity(Activity contextActivity) {
		Intent ContactIntent = new Intent(contextActivity, ContactActivity.class);
		contextActivity.startActivity(ContactIntent);
	}

	public static void toggleRecurrencePlaceOrder(Activity contextActivity) {
		// Opens the recurrence order screen without recurrence_key, unlike
		// toggleRecurrencePlaceOrderActivity.
		Intent recurrenceIntent = new Intent(contextActivity, RecurrencePlaceOrderActivity.class);
		contextActivity.startActivity(recurrenceIntent);
	}

	public static void toggleMonthlyOrderWebView(Activity contextActivity) {
		Intent monthlyOrderIntent = new Intent(contextActivity, MonthlyOrderWebView.class);
		contextActivity.startActivity(monthlyOrderIntent);
	}
	public static void toggleRechargeActivity(Activity contextActivity) {
		Intent RechargeIntent = new Intent(contextActivity, RechargeActivity.class);
		contextActivity.startActivity(RechargeIntent);
	}

	public static void toggleUserInfoActivity(Activity contextActivity) {
		Intent UserInfoIntent = new Intent(contextActivity, UserInfoActivity.class);
		contextActivity.startActivity(UserInfoIntent);
	}
	public static void toggleAccountRecordActivity(Activity contextActivity) {
		Intent accountRecord = new Intent(contextActivity, AccountRecordActivity.class);
		contextActivity.startActivity(accountRecord);
	}

	public static void toggleSexPopupWindow(Activity contextActivity) {
		SexPopupWindow sex = new SexPopupWindow(contextActivity);
		// Anchored to R.id.userinfo, so this and the date-of-birth popup can only be shown from a
		// layout containing that view.
		sex.showAtLocation((View) contextActivity.findViewById(R.id.userinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static void toggleAgePopupWindow(Activity contextActivity) {
		DateOfBrithPopupWindow age = new DateOfBrithPopupWindow(contextActivity);
		age.showAtLocation((View) contextActivity.findViewById(R.id.userinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static void togglePayAlipayWechatPopupWindow(Activity contextActivity, RecurrencePayWindow.PayType type, Recurrence recurrence) {
		// The pay type and recurrence go to the popup's constructor; the popup is anchored to
		// R.id.recurrence_place_view in the caller's layout.
		RecurrencePayWindow pay = new RecurrencePayWindow(contextActivity, type, recurrence);
		pay.showAtLocation((View) contextActivity.findViewById(R.id.recurrence_place_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static void toggleOrderConfiromPopupWindow(Activity contextActivity, View view) {
		// The given view is handed to the popup's constructor, while the anchor is looked up
		// separately by R.id._ORDER_DETAIL_CONFIROM.
		OrderConfirmPayPopupWindow pay = new OrderConfirmPayPopupWindow(contextActivity, view);
		pay.showAtLocation((View) contextActivity.findViewById(R.id._ORDER_DETAIL_CONFIROM), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows the popup the caller has built, anchored to the content view of contextActivity.
	 */
	public static void toggleOrderDirectPayPopupWindow(Activity contextActivity, BottomPopupWindowUtil pay) {
		// android.R.id.content is the content frame every Activity has, so unlike the other popup
		// launchers this one needs no layout-specific id.
		pay.showAtLocation((View) contextActivity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}



}
