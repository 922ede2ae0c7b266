/*
 * Drives DirectPayActivity for one aunty: the server's preference record for her becomes the Ayi
 * passed in. The test then flips her preference, checks that an empty amount is refused, and pays
 * by Alipay, which succeeds only after alipayPays().
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import asia.share.superayiconsumer.model.AyiJSON;
import asia.share.superayiconsumer.object.Ayi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DirectPayTest extends AppTestBase {

	@Test
	public void paysAnAuntyDirectlyAndPrefersOrBlacklistsHer() throws Exception {
		login("13800001005");
		// the aunty as a caller holds her: the server's record of her for this customer
		Ayi ayi = AyiJSON.getAyiObj(new JSONObject(api("POST", "/api/v1/preference",
				new JSONObject().put("server_id", 1).put("is_prefered", 0))).getJSONObject("response"));
		host.top().startActivity(new Intent(host.top(), DirectPayActivity.class).putExtra("ayi_key", ayi));
		host.settle(1000);
		// The activity is kept so later checks can read screen.ayi, the object the radio buttons
		// change.
		DirectPayActivity screen = (DirectPayActivity) host.top();
		assertEquals("王秀兰", text("_NAME"));
		assertEquals("126单", text("_ORDER_NUM"));

		steps("click _PREFERENCE_RADIOBTN");
		assertEquals("您已成功优先王阿姨", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.ayi.isMy_preference());
		steps("click _ANTI_PREFERENCE_RADIOBTN");
		assertEquals("您已成功拉黑王阿姨！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.ayi.isMy_anti_preference() && !screen.ayi.isMy_preference());

		// With no amount typed, the pay button shows a message dialog instead of the payment
		// choices.
		steps("click _SURE_PAY");
		assertEquals("请输入金额！", text("message"));
		steps("click confirm_btn", "type _MONEY_ET 50", "click _SURE_PAY");
		assertEquals("(￥50)", text("_ALIPAY_PRICE"));
		steps("click _ALIPAY_BTN");
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		// After this call the same two taps succeed, and notified records exactly one "success".
		alipayPays();
		steps("click _SURE_PAY", "click _ALIPAY_BTN");
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("[success]", notified.toString());
		// the order history, under its first-run guide
		assertTrue(host.top().getClass().getSimpleName().startsWith("OrderHistoryActivity"));
	}
}
