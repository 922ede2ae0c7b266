package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.object.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfirmedOrderTest extends AppTestBase {

	private JSONObject order(int id) throws Exception {
		return new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response");
	}

	/** Tops up the balance by a paid Alipay recharge of that amount. */
	private void recharge(String amount, String tradeNo) throws Exception {
		api("POST", "/api/v1/prepays/pay", new JSONObject().put("amount", amount).put("method", "alipay_with_params_gen")
				.put("out_trade_no", tradeNo));
		api("POST", "/alipay/notify", new JSONObject().put("out_trade_no", tradeNo).put("trade_status", "TRADE_SUCCESS"));
	}

	@Test
	public void takenOrderCallsExtendsAndPays() throws Exception {
		login("13800009301");
		// an order changed first (the new one replaces it), then taken: the aunty's taking is pushed,
		// and the app opens the confirmed order
		int id = placeOrder(1, 10, 2) + 1;
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0", "click _MODIFY_ORDER_BTN", "item date_wheel 1",
				"click sure_but", "click confirm_btn", "click confirm_btn", "server take " + id);
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		JSONObject ayi = order(id).getJSONObject("server");
		assertEquals(ayi.getString("name"), text("_NAME"));
		steps("click _TEL_BTN");
		assertEquals("tel:" + ayi.getString("phone_number"), host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
		// 加钟: two more hours at the cash price
		steps("click _MODIFY_ORDER_BTN", "item overtime_wheelView 1", "click _SURE_BTN");
		assertTrue(text("message"), text("message").matches("请你确认加钟2小时!\n\\(加钟没有优惠\\)\n额外支付:70(\\.0)?元"));
		steps("click confirm_btn");
		assertEquals("修改加钟成功！加钟2小时", ShadowToast.getTextOfLatestToast());
		assertEquals(12, CalendarHelper.hour(order(id).getString("end_time")));
		steps("click _BG");
		assertEquals("支付金额 (￥100)", text("_SELECT_PAY"));
		steps("click _SELECT_PAY");
		assertEquals("(￥100)", text("_ALIPAY_PRICE"));
		assertEquals("(￥100)", text("_WECHAT_PRICE"));
		assertEquals("(立即充值送优惠)", text("_BLANCE_PRICE"));
		// the payment stand-ins never pay
		steps("click _ALIPAY_BTN");
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		steps("click _WXPAY_BTN");
		assertEquals("微信启动成功", ShadowToast.getTextOfLatestToast());
		// too little balance opens the wallet; with enough it pays after two confirmations
		steps("click _BALANCEPAY_BTN");
		assertEquals(RechargeActivity.class, host.top().getClass());
		recharge("100", "h9-pay-1");
		steps("back");
		assertEquals("(￥100)", text("_BLANCE_PRICE"));
		steps("click _BALANCEPAY_BTN");
		assertEquals("请您确认余额支付￥100", text("message"));
		steps("click confirm_btn");
		assertEquals("余额支付￥100\n欢迎您继续关注超级阿姨！", text("message"));
		steps("click confirm_btn");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		assertEquals("¥100 (余额, 含 ¥30 优惠券)", text("_PAID_PRICE_TV"));
		assertEquals("completed", order(id).getString("status"));
		assertEquals("prepay", order(id).getJSONObject("payment").getString("payment_method"));
	}

	@Test
	public void balanceTheServerRefusesOpensTheWalletAndCancelAsksTwice() throws Exception {
		login("13800009302");
		recharge("40", "h9-pay-2");
		int first = placeOrder(1, 10, 2);
		int second = placeOrder(1, 14, 1);
		steps("server take " + second, "back", "server take " + first);
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		steps("click _SELECT_PAY");
		assertEquals("(￥30)", text("_BLANCE_PRICE"));
		// the balance shown was enough, but is spent on another order before this one is paid
		api("POST", "/api/v1/orders/" + second + "/pay", new JSONObject().put("method", "prepay"));
		steps("click _BALANCEPAY_BTN", "click confirm_btn", "click confirm_btn");
		assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals(RechargeActivity.class, host.top().getClass());
		assertEquals("confirmed", order(first).getString("status"));
		// cancelling an order that holds a coupon warns of it first
		steps("back", "back", "click _CANCEL");
		assertEquals("您此次订单使用了优惠\n取消订单将会注销优惠券", text("message"));
		steps("click confirm_btn");
		assertEquals("阿姨抢单不容易，您确认要取消么？\n温馨提示：每日限制取消1次。", text("message"));
		steps("click confirm_btn");
		assertEquals("request_canceled", order(first).getString("status"));
	}

	@Test
	public void orderFromAPaidSourceConfirmsItsPayment() throws Exception {
		login("13800009303");
		// an order placed by a partner channel's build, whose source has paid it already
		Order o = new Order("2030-01-01T10:00:00+0800", "2030-01-01T12:00:00+0800", "深圳市", "深圳市福田区益田路", 22.5431,
				114.0579, false);
		o.source = "partner_prepaid";
		int id = new JSONObject(api("POST", "/api/v1/orders/create", OrderJSON.getCreateOrderParams(o)))
				.getJSONObject("response").getInt("id");
		steps("server take " + id);
		assertEquals("确认支付 (partner_prepaid)", text("_SELECT_PAY"));
		assertFalse(host.top().findViewById(R.id._CANCEL).isShown());
		steps("click _SELECT_PAY");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		assertEquals("completed", order(id).getString("status"));
		assertEquals("¥30 (partner_prepaid, 含 ¥30 优惠券)", text("_PAID_PRICE_TV"));
	}
}
