package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import asia.share.superayiconsumer.model.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompletedOrderTest extends AppTestBase {

	/** The customer's aunty as the server now has her. */
	private JSONObject ayi() throws Exception {
		return new JSONObject(api("GET", "/api/v1/users/get_previous_order_ayis", null)).getJSONArray("response")
				.getJSONObject(0);
	}

	@Test
	public void addressPreferenceShareAndRating() throws Exception {
		Global.serviceAddress = null;
		login("13800009401");
		api("POST", "/api/v1/users/set_default_address", new JSONObject().put("address", "益田路6001号"));
		int id = placeOrder(1, 10, 2);
		// the default address field of the taken order loads, and saves a change
		steps("server take " + id);
		assertEquals("益田路6001号", text("_STORED_ADDRESS_TV"));
		steps("type _STORED_ADDRESS_TV 益田路6009号 2栋", "click _SEND_STORED_ADDRESS_BTN");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("益田路6009号 2栋", new JSONObject(api("GET", "/api/v1/users", null)).getJSONObject("response")
				.getString("address"));
		steps("back", "server finish_cash " + id);
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0");
		assertEquals("已完成订单", text("_TITLE_TV"));
		assertEquals("¥30 (现金, 含 ¥30 优惠券)", text("_PAID_PRICE_TV"));
		String first = ayi().getString("name").substring(0, 1);
		// prefer, blacklist and neutral go to the server
		steps("click _PREFERENCE_RADIOBTN");
		assertEquals("您已成功优先" + first + "阿姨", ShadowToast.getTextOfLatestToast());
		assertTrue(ayi().getBoolean("my_preference"));
		steps("click _ANTI_PREFERENCE_RADIOBTN");
		assertEquals("您已成功拉黑" + first + "阿姨！", ShadowToast.getTextOfLatestToast());
		assertTrue(ayi().getBoolean("my_anti_preference"));
		assertFalse(ayi().getBoolean("my_preference"));
		steps("click _CANCEL_PREFERENCE_RADIOBTN");
		assertEquals("您已成功取消优先" + first + "阿姨", ShadowToast.getTextOfLatestToast());
		assertFalse(ayi().getBoolean("my_anti_preference"));
		assertFalse(ayi().getBoolean("my_preference"));
		// the share is signed by the server and handed to WeChat, which answers it done
		steps("swipe _ORDER_TIME_CONTAINER up", "click _WECHAT_SHARE_DETAIL");
		assertTrue(text("message"), text("message").startsWith("朋友通过微信链接成功完成订单后"));
		steps("click confirm_btn");
		// rating the aunty asks, sends the feedback and thanks
		steps("item _OVERALL_RATING 4");
		assertEquals("请确认您给 " + ayi().getString("name") + " 阿姨评 4 分", text("message"));
		steps("click confirm_btn");
		assertEquals(AlertActivity.class, host.top().getClass());
		assertFalse(new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response")
				.getBoolean("no_feedbacks"));
	}

	@Test
	public void ratingTheServerRefusesShowsWhy() throws Exception {
		login("13800009402");
		int id = placeOrder(1, 10, 2);
		steps("server take " + id, "back", "server finish_cash " + id);
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0");
		// the order was rated meanwhile from elsewhere: the screen's rating is refused
		api("POST", "/api/v1/orders/" + id + "/feedback", new JSONObject().put("attitude", 5));
		steps("item _OVERALL_RATING 4", "click confirm_btn");
		assertEquals("订单已评价", text("message"));
		assertEquals(OrderDetailActivity.class, host.top().getClass());
	}
}
