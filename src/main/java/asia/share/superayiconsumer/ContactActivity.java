/*
 * Coupon screen: shows the user's coupon value, a WeChat share row with the per-share discount,
 * and a recharge button. initView reads completed orders from the local cache and shows the share
 * row only if there is at least one. The coupon value is fetched again on each onResume with a GET
 * request. Tapping the share row opens the detail of the first cached completed order.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

public class ContactActivity extends Activity implements View.OnClickListener {
	ImageButton mBackBut;
	Button mRechargeContactBtn;
	RelativeLayout mShareContactBtn;
	TextView mDiscountScore; // 优惠券；
	TextView mTitleBar; // 标题栏

	TextView weChatShareMes; // 微信分享消息；
	TextView weChatShareDiscount; // 微信分享优惠券；

	/**
	 * Loaded once in initView from the local cache, not from the server; onClick checks it again
	 * before using it.
	 */
	List<Order> completeOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		initView();
	}

	private void initView() {
		mTitleBar = (TextView) findViewById(R.id._TiTLE_BAR);
		mTitleBar.setText(R.string.coupon);

		mBackBut = (ImageButton) findViewById(R.id._BACK_BTN);
		mBackBut.setOnClickListener(this);

		mDiscountScore = (TextView) findViewById(R.id._DISCOUNT_SCORE);
		mRechargeContactBtn = (Button) findViewById(R.id._RECHARGE_CONTACT_BTN);
		mRechargeContactBtn.setOnClickListener(this);

		mShareContactBtn = (RelativeLayout) findViewById(R.id._WECHAT_SHARE);
		mShareContactBtn.setOnClickListener(this);

		weChatShareMes = (TextView) findViewById(R.id._WECHAT_MSG);
		weChatShareMes.setText("推荐阿姨-送您");

		weChatShareDiscount = (TextView) findViewById(R.id._SHARE_WECHAT_DISCOUNT);
		// A rate at or below 0.0001 counts as unset and keeps the layout's default text. For
		// example, a rate of 5.8 displays "￥5".
		if (Global.discountScoreRate > 0.0001) {
			weChatShareDiscount.setText("￥" + (int) (Global.discountScoreRate));
		}

		// 已完成的订单
		completeOrders = CacheHelper.getOrderListFromDB(this, Global.STATUS_COMPLETED);

		// Only ever made visible here, so with no completed orders the row keeps whatever
		// visibility the layout gives it.
		if (completeOrders != null && completeOrders.size() > 0) {
			mShareContactBtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again on every return to this screen, for example back from
		// recharge, so the coupon amount is refreshed.
		getDiscountScore();
		super.onResume();
	}

	public void getDiscountScore() {

		VolleyController vc = new VolleyController();
		JSONObject params = new JSONObject();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse NR) {

				try {

					// Server score divided by 10, times the rate, truncated to int. For example
					// "250" with rate 5 gives 25 × 5 = 125 and the text "你现在有￥125优惠券". With a rate
					// of 0 the null_contact text is shown.
					float discountScore = (int) (Float.valueOf(response
							.getString("response")) / 10f
							* Global.discountScoreRate);

					if (discountScore > 0) {
						mDiscountScore.setText("你现在有￥"
								+ (int) (discountScore) + "优惠券");
					} else {
						mDiscountScore.setText(getResources().getString(
								R.string.null_contact));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse NR) {
				PromptUtil.showShort(ContactActivity.this, "获取优惠券失败！");
			}

		}, this, Global.DOMAIN + "/api/v1" + "/users" + "/get_discount_score",
				Request.Method.GET, params, Global.user
						.getHttpHeaderParams(this));

	}

	@Override
	public void onClick(View v) {
		if (v == mBackBut) {
			finish();
		} else if (v == mRechargeContactBtn) {
			ActivityController.toggleRechargeActivity(this);
		} else if (v == mShareContactBtn) {
			// Uses the first entry in the order CacheHelper returned.
			if (completeOrders != null && completeOrders.size() > 0) {
				ActivityController.toggleOrderDetailActivity(this,
						completeOrders.get(0));
			}
		}

	}
}
