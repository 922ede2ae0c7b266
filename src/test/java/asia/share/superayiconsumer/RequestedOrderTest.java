package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.helper.CalendarHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RequestedOrderTest extends AppTestBase {

	private JSONObject order(int id) throws Exception {
		return new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response");
	}

	@Test
	public void preferenceWindowModifyAndCancel() throws Exception {
		login("13800009201");
		api("POST", "/api/v1/preference", new JSONObject().put("server_id", 2).put("is_prefered", 1));
		int id = placeOrder(1, 10, 2);
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		assertEquals("待抢单订单", text("_TITLE_TV"));
		// the preferred aunty alone may take it for the order's window, until that is dropped
		assertEquals("30分钟内只有优先阿姨可以接单", text("_PREFERENCE_TIMEFRAME_TV"));
		steps("click cancel_priority");
		assertEquals("是否取消优先？", text("message"));
		steps("click confirm_btn");
		assertEquals("取消优先成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(host.find("cancel_priority").isEnabled());
		assertEquals("[]", new JSONObject(api("GET", "/api/v1/preference/get_effective_preferred_ayis?order_id=" + id, null))
				.getJSONArray("response").toString());
		// the pencil changes the time and the address: the order is replaced by a new one
		steps("click _MODIFY_ORDER_BTN", "item date_wheel 1", "item time_wheel 9", "item work_time 1",
				"type _ADDRESS_TEXT 莲花山", "item _SEARCH_RESULT 0", "click sure_but");
		assertTrue(text("message"), text("message").startsWith("请确认您修改订单！"));
		steps("click confirm_btn");
		assertEquals("修改成功！", text("message"));
		steps("click confirm_btn");
		assertEquals("request_canceled", order(id).getString("status"));
		JSONObject changed = order(id + 1);
		assertEquals("requested", changed.getString("status"));
		assertEquals("莲花山公园", changed.getString("service_address"));
		assertEquals(17, CalendarHelper.hour(changed.getString("start_time")));
		assertEquals(3, CalendarHelper.timeSubtraction(changed.getString("start_time"), changed.getString("end_time")));
		// cancel asks first, then cancels
		assertEquals(OrderHistoryActivity.class, host.top().getClass());
		steps("click _BG", "click _CANCEL_ORDER_BTN");
		assertEquals("阿姨抢单不容易，您确认要取消么？\n温馨提示：每日限制取消1次。", text("message"));
		steps("click confirm_btn");
		assertEquals("订单已成功取消！", text("message"));
		assertEquals("request_canceled", order(id + 1).getString("status"));
	}
}
