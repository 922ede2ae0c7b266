package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

	@Test
	public void paidAlipayRechargeGrowsTheBalance() throws Exception {
		login("13800001001");
		menu(4);
		assertEquals(RechargeActivity.class, host.top().getClass());
		assertEquals("500送50", text("_RECHARGE_PRICE2"));
		assertEquals("￥ 0", text("_BALANCE"));
		alipayPays();
		steps("click _RECHARGE_PRICE2", "click _ALIPAY_BTN");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[success]", notified.toString());
		// the wallet fetches the balance again when it comes back to the front
		steps("click _BALANCE_BTN", "back");
		assertEquals("￥ 550", text("_BALANCE"));
	}

	@Test
	public void unpaidRechargesAndWrongAmountsLeaveTheBalance() throws Exception {
		login("13800001002");
		menu(4);
		steps("click _RECHARGE_PRICE3", "click _ALIPAY_BTN");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		steps("click _WXPAY_BTN");
		assertEquals("微信启动成功", ShadowToast.getTextOfLatestToast());
		// a typed amount replaces the chosen tier; the server refuses one that is no amount
		steps("click _RECHARGE_CUSTOM", "type _RECHARGE_CUSTOM abc", "click _ALIPAY_BTN");
		assertEquals("请输入正确的充值金额", text("message"));
		steps("click confirm_btn", "type _RECHARGE_CUSTOM", "click _WXPAY_BTN");
		assertEquals("请输入正确的充值金额", text("message"));
		steps("click confirm_btn", "click _BALANCE_BTN", "back");
		assertEquals("￥ 0", text("_BALANCE"));
		// a typed amount that is paid is what the balance grows by
		alipayPays();
		steps("click _RECHARGE_CUSTOM", "type _RECHARGE_CUSTOM 88", "click _ALIPAY_BTN", "click _BALANCE_BTN", "back");
		assertEquals("￥ 88", text("_BALANCE"));
	}
}
