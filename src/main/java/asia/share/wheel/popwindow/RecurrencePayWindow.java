/*
 * Shows a bottom popup where the user picks how to pay for a recurring service: WeChat, Alipay or
 * account balance. The constructor inflates the layout, binds the three buttons and price labels,
 * fills the WeChat and Alipay prices from the recurrence's contract price, and right away requests
 * the user's balance. The balance reply decides what the balance button does: pay from balance,
 * open the recharge screen, or ask for the balance again. Each successful choice is handed to the
 * caller's PayType callbacks, and then the window closes. The context is cast to Activity, so it
 * must be one.
 */
package asia.share.wheel.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Recurrence;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 周期支付的填写订单窗口
 * 
 */
public class RecurrencePayWindow extends PopupWindow implements
		View.OnClickListener {

	// 组件
	LinearLayout aliBtn;
	LinearLayout wxBtn;
	LinearLayout balanceBtn;
	TextView tvAliPrice;
	TextView tvWxPrice;
	TextView tvBalancePrice;
	/**
	 * True only after a balance reply has been parsed; onClick uses it to choose between paying
	 * from balance and asking for the balance again.
	 */
	boolean isReqbalance = false;

	View mMenuView;
	/**
	 * Caller-supplied callbacks; may be null, in which case the pay buttons do nothing and the
	 * window stays open.
	 */
	PayType payType;
	Recurrence recurrence;
	Context context;

	@SuppressWarnings("deprecation")
	public RecurrencePayWindow(Context context, PayType payType,
			Recurrence recurrence) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.recurrence_pay_popuwindow, null);
		this.payType = payType;
		this.recurrence = recurrence;
		this.context = context;

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xfcfcfc);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 初始化组件和数据
		initView();
		// initView must run before initData and getBalanceData, because both write into the text
		// views that initView looks up.
		initData();

		getBalanceData();

	}

	// 初始化组件
	private void initView() {
		wxBtn = (LinearLayout) mMenuView.findViewById(R.id._WXPAY_BTN);
		wxBtn.setOnClickListener(this);

		aliBtn = (LinearLayout) mMenuView.findViewById(R.id._ALIPAY_BTN);
		aliBtn.setOnClickListener(this);

		balanceBtn = (LinearLayout) mMenuView.findViewById(R.id._BALANCEPAY_BTN);
		balanceBtn.setOnClickListener(this);

		tvAliPrice = (TextView) mMenuView.findViewById(R.id._ALIPAY_PRICE);
		tvWxPrice = (TextView) mMenuView.findViewById(R.id._WX_PRICE);
		tvBalancePrice = (TextView) mMenuView
				.findViewById(R.id._BALANCEPAY_PRICE);

	}

	// 初始化数据
	private void initData() {
		// With no recurrence there is no price to show, so the window closes instead.
		if (recurrence == null) {
			this.dismiss();
		} else {
			// The contract price string is parsed as a float and cast to int, so the fraction is
			// cut off: "99.9" shows as "(￥99)".
			tvAliPrice.setText("(￥"
					+ (int) (Float.valueOf(recurrence.getContract_price()) / 1f)
					+ ")");
			tvWxPrice.setText("(￥"
					+ (int) (Float.valueOf(recurrence.getContract_price()) / 1f)
					+ ")");
		}
	}

	/**
	 * Fetches the user's balance with a GET request to the users/get_balance endpoint, using an
	 * empty JSON body and the user's HTTP headers, then updates the balance label and click
	 * behaviour from the reply.
	 */
	public void getBalanceData() {
		VolleyController vc = new VolleyController();
		JSONObject params = new JSONObject();
		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				try {
					float balance = Float
							.valueOf(response.getString("response"));
					// Set before the comparison, so both branches count as loaded. A throw from
					// here on sets it back to false.
					isReqbalance = true;

					// Enough balance means balance >= price, e.g. 120 against a price of "99.9";
					// the label then shows the truncated price, "(￥99)".
					if (balance >= Float.valueOf(recurrence.getContract_price())) {
						tvBalancePrice.setText("(￥"
								+ (int) (Float.valueOf(recurrence
										.getContract_price()) / 1f) + ")");
						tvBalancePrice.setTextColor(context.getResources()
								.getColor(R.color.white));
						// Points the button back at this window, so a tap reaches onClick and,
						// with isReqbalance now true, calls balaPay.
						balanceBtn.setOnClickListener(RecurrencePayWindow.this);
					} else {
						tvBalancePrice.setTextColor(context.getResources()
								.getColor(R.color.white));

						ColorStateList redColors = ColorStateList
								.valueOf(context.getResources().getColor(
										R.color.yellow));
						SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
								context.getString(R.string.recharge_discount));
						// Only the single character at index 5 of the recharge string is coloured
						// yellow; the rest keeps the view's white text colour.
						spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0,
								redColors, null), 5, 6,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						tvBalancePrice.setText(spanBuilder);
						// Replaces the window as listener, so taps on the balance button now open
						// the recharge screen directly and never reach onClick.
						balanceBtn
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ActivityController
												.toggleRechargeActivity((Activity) context);
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An unreadable reply is a failure too: tapping the button asks again.
					isReqbalance = false;
					tvBalancePrice.setTextColor(context.getResources().getColor(
							R.color.yellow));
					tvBalancePrice.setText("点击刷新");
					PromptUtil.errorHandleShort(context, null);
				}
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
				// A network error leaves isReqbalance as it was and shows a tap-to-refresh label.
				tvBalancePrice.setTextColor(context.getResources().getColor(
						R.color.yellow));
				tvBalancePrice.setText("点击刷新");
				PromptUtil.errorHandleShort(context, error);
			}

		}, (Activity) context, Global.DOMAIN + "/api/v1"
				+ "/users" + "/get_balance",
				Request.Method.GET, params,
				Global.user.getHttpHeaderParams((Activity) context));
	}

	/**
	 * Routes taps: WeChat and Alipay call their callback and close the window when a PayType is
	 * set; the balance button pays only after a balance has loaded, otherwise it repeats the
	 * balance request.
	 */
	@Override
	public void onClick(View v) {
		if (v == wxBtn) {
			if (payType != null) {
				payType.wechatPay();
				this.dismiss();
			}
		} else if (v == aliBtn) {
			if (payType != null) {
				payType.aliPay();
				this.dismiss();
			}
		} else if (v == balanceBtn) {
			if (isReqbalance) {
				if (payType != null) {
					payType.balaPay();
					this.dismiss();
				}
			} else {
				getBalanceData();
			}
		}

	}

	/**
	 * Implemented by the caller to start the chosen payment; at most one method is called per
	 * window before it closes.
	 */
	public interface PayType {
		public void wechatPay();

		public void aliPay();

		public void balaPay();
	}
}
