/*
 * Robolectric tests of the monthly contract screen, RecurrencePlaceOrderActivity, and its payment
 * choices, written with the AppTestBase helpers. Each test logs in its own number, creates a
 * contract through the API the way the booking screen sends one, opens menu item 1 and drives the
 * pay buttons. Backend state is checked through status(), which asks for the contract of the first
 * test's account whoever is logged in, so only that test uses it. The third test also fakes a
 * browser on the device and pays the contract through the API behind the screen's back.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import asia.share.service.alipay.AlipayUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MonthlyContractTest extends AppTestBase {

	/** Creates a cooking contract, 3 days a week, 3 hours a day, as the booking screen sends it: its fee is 125. */
	private void createContract() throws Exception {
		// Three entries in recurrence_params with a duration of 3 give the "3 days a week, 3 hours
		// a day" terms that the screen shows.
		api("POST", "/api/v1/contracts//create", new JSONObject().put("price_tier", "4")
				.put("recurrence_params", new JSONArray("[0,0,0]")).put("contract_type", "做饭").put("ayi_province", "不限")
				.put("duration", "3").put("city", "深圳市").put("contract_lat", 22.5431).put("contract_lng", 114.0579)
				.put("service_address", "深圳市福田区益田路").put("source", "android"));
	}

	/** A recharge of 200 (220 with the bonus) that the payment service reports paid. */
	private void recharge() throws Exception {
		// The same out_trade_no ties the pay request to the notify call, so the notify marks that
		// very prepay as paid.
		String no = AlipayUtil.getRechargeRandomId();
		api("POST", "/api/v1/prepays/pay", new JSONObject().put("method", "alipay_with_params_gen").put("out_trade_no", no)
				.put("prepay_tier_id", 1));
		api("POST", "/alipay/notify", new JSONObject().put("out_trade_no", no).put("trade_status", "TRADE_SUCCESS"));
	}

	private String status() throws Exception {
		// The phone number is fixed in the query, so this reads the first test's contract even
		// when another account is logged in.
		return new JSONObject(api("GET", "/api/v1/contracts/0?phone_number=13800001004", null)).getJSONObject("response")
				.getString("status");
	}

	@Test
	public void contractShowsItsTermsAndIsPaidFromTheBalance() throws Exception {
		login("13800001004");
		createContract();
		recharge();
		menu(1);
		assertEquals(RecurrencePlaceOrderActivity.class, host.top().getClass());
		assertEquals("做饭", text("_SERVICE_TYPE"));
		assertEquals("深圳市福田区益田路", text("_ADDRESS"));
		assertEquals("每周3天  每天3小时", text("_RECURRENCE_ARRAY"));
		assertEquals("￥1248 ~ ￥1372/月    ", text("_SUPERAYI_SALARY"));
		// The fee is 10% of the lower monthly figure: 1248 × 0.1 = 124.8, shown as 125.
		assertEquals("￥125", text("_SUM_PRICE"));
		TextView day2 = (TextView) host.top().findViewById(R.id._DAY_TV2);
		// The day count is filled in later, so this settles 200 ms at a time, up to 50 times,
		// until the second digit appears.
		for (int i = 0; i < 50 && day2.getText().length() == 0; i++) host.settle(200);
		assertEquals("02", text("_DAY_TV1") + text("_DAY_TV2"));

		steps("click _PAY");
		assertEquals("(￥125)", text("_BALANCEPAY_PRICE"));
		steps("click _BALANCEPAY_BTN");
		assertEquals("请您确认余额支付￥125", text("message"));
		steps("click cancel_btn");
		// Cancelling the balance-pay dialog leaves the contract unpaid on the server.
		assertEquals("requested", status());
		steps("click _PAY", "click _BALANCEPAY_BTN", "click confirm_btn");
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("customer_paid", status());
		assertEquals("已支付", text("_PAY"));
		// Lets the screen refresh after payment; once paid, the countdown header is hidden.
		host.settle(2000);
		assertEquals(View.GONE, host.top().findViewById(R.id._COUNTDOWN_TOP).getVisibility());
	}

	@Test
	public void withoutContractOrBalanceTheCodesMessagesShow() throws Exception {
		login("13800001014");
		menu(1);
		// With no contract, menu item 1 shows a dialog, and its confirm button returns to the main
		// screen.
		assertEquals("你没有包月信息! 下单后再查询", text("message"));
		steps("click confirm_btn");
		assertEquals(MainContainerActivity.class, host.top().getClass());

		createContract();
		menu(1);
		steps("click _PAY");
		// With a contract but no balance, the balance button offers a recharge and opens
		// RechargeActivity.
		assertEquals("(立即充值送优惠)", text("_BALANCEPAY_PRICE"));
		steps("click _BALANCEPAY_BTN");
		assertEquals(RechargeActivity.class, host.top().getClass());
		steps("back", "back", "click _PAY", "click _ALIPAY_BTN");
		// Two backs return to the contract screen, after which each outside payment is tried in
		// turn and reported by toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		steps("click _PAY", "click _WXPAY_BTN");
		assertEquals("微信启动成功", ShadowToast.getTextOfLatestToast());
		assertFalse(host.top().isFinishing());
	}

	@Test
	public void contractOpensInTheDevicesBrowserAndAlipayTellsWhenAlreadyPaid() throws Exception {
		login("13800001024");
		createContract();
		menu(1);
		// a device whose only browser is not the one that the contract link names
		String agreement = "http://www.company.example/contract_agreement.pdf";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		// Registers the fake browser as the only match for viewing the agreement link.
		shadowOf(host.top().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(agreement)), browser);
		// While this is on, Robolectric fails any started activity that nothing resolves, so the
		// click must land on the fake browser; it is turned off again right after.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// closing the notice above it brings the link onto the screen
		steps("swipe _QUESTTION_CONTENT up", "click _QUESTTION_CONTENT", "click _CONTRACT");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// host.outsideIntents keeps the intents that leave the app; the last one must carry the
		// agreement link.
		assertEquals(agreement, host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
		// the contract is paid from elsewhere while the screen shows it unpaid: Alipay is refused, and the screen says so
		recharge();
		// Pays the contract from the balance through the API, while the screen still shows it
		// unpaid.
		api("POST", "/api/v1/contracts/0/pay", new JSONObject().put("method", "prepay"));
		steps("click _PAY", "click _ALIPAY_BTN");
		assertEquals("支付失败 (这个订单可能已经付费)", ShadowToast.getTextOfLatestToast());
	}
}
