/*
 * Exercises an order still waiting to be taken, for one-off orders and monthly contract visits:
 * its detail page, dropping the preferred aunty, modifying it and cancelling it. Each test logs in
 * and creates orders through api or placeOrder. It then drives the screens with steps and checks
 * the results both on screen and by reading orders back with order(). A modification is checked as
 * a cancel of the old order plus a new one, which is why the changed order is looked up as id + 1.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.helper.CalendarHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RequestedOrderTest extends AppTestBase {

	private JSONObject order(int id) throws Exception {
		// The order's fields sit under "response" in the API reply.
		return new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response");
	}

	@Test
	public void preferenceWindowModifyAndCancel() throws Exception {
		login("13800009201");
		// Prefers the aunty with server id 2 before placing the order, so the order shows the
		// preference window below.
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
		// Once priority is cancelled, the order has no effective preferred aunty left.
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
		// The next id is the replacement created by the modification.
		JSONObject changed = order(id + 1);
		assertEquals("requested", changed.getString("status"));
		assertEquals("莲花山公园", changed.getString("service_address"));
		// Time wheel item 9 is read back as a 17:00 start, and work_time item 1 as three hours.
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

	@Test
	public void modifyWhoseNewOrderIsRefusedShowsTheRefusal() throws Exception {
		login("13800009202");
		int id = placeOrder(1, 10, 2);
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0", "click _MODIFY_ORDER_BTN", "type _ADDRESS_TEXT 广州塔",
				"item _SEARCH_RESULT 0", "click sure_but", "click confirm_btn");
		// the old order is cancelled, but the server has no service in the new city: no success is shown
		assertTrue(text("message"), text("message").startsWith("您的地址暂不在服务范围内"));
		assertFalse(host.screen(), host.screen().contains("修改成功！"));
		assertEquals("request_canceled", order(id).getString("status"));
		// The backend holds a single order line, so the refused replacement was never created.
		assertEquals(1, host.backend.operator("orders").trim().split("\n").length);
	}

	/** A cooking contract on three weekdays and its visits of the coming week; answers the visits' ids. */
	private String[] contractVisits(String phone) throws Exception {
		api("POST", "/api/v1/contracts//create", new JSONObject().put("price_tier", "4")
				.put("recurrence_params", new JSONArray("[0,0,0]")).put("contract_type", "做饭").put("ayi_province", "不限")
				.put("duration", "3").put("city", "深圳市").put("contract_lat", 22.5431).put("contract_lng", 114.0579)
				.put("service_address", "深圳市福田区益田路").put("source", "android"));
		// Each line of the backend's contract_orders record has the visit's order id as its second
		// space-separated field, and only those ids are kept.
		String[] visits = host.backend.operator("contract_orders", phone).split("\n");
		for (int i = 0; i < visits.length; i++) visits[i] = visits[i].split(" ")[1];
		return visits;
	}

	@Test
	public void monthlyVisitModifiedThisTimeOnlyKeepsTheContract() throws Exception {
		login("13800009203");
		String[] visits = contractVisits("13800009203");
		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0", "click _MODIFY_ORDER_BTN");
		assertEquals("您希望修改本次订单还是包月订单？", text("message"));
		// 本次: this visit alone is replaced
		steps("click cancel_btn", "item date_wheel 1", "click sure_but", "click confirm_btn");
		assertEquals("修改成功！", text("message"));
		// The contract, id 0 on this backend, stays requested.
		assertEquals("requested", new JSONObject(api("GET", "/api/v1/contracts/0", null)).getJSONObject("response")
				.getString("status"));
		String statuses = "";
		for (String v : visits) statuses += order(Integer.parseInt(v)).getString("status") + " ";
		// Splitting with limit -1 turns n occurrences of "requested " into n + 1 pieces, so every
		// visit but one must still be requested, e.g. three visits with one cancelled give three
		// pieces, or 2.
		assertEquals(statuses, visits.length - 1, statuses.split("requested ", -1).length - 1);
		assertTrue(statuses, statuses.contains("request_canceled"));
	}

	@Test
	public void modifyAtTheDailyLimitIsNotShownAsDone() throws Exception {
		login("13800009204");
		contractVisits("13800009204");
		// three one-off orders today reach the daily limit, which a changed monthly visit also counts against
		for (int i = 0; i < 3; i++) placeOrder(2, 10 + 2 * i, 1);
		menu(0);
		// Item 3 is the contract visit, as the recurrence text below confirms.
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 3");
		assertEquals("每周一,二,三", text("_RECURRENCE_TV"));
		// No wheel is changed; confirming the visit is still refused once the daily limit is
		// reached.
		steps("click _MODIFY_ORDER_BTN", "click cancel_btn", "click sure_but", "click confirm_btn");
		assertEquals("每天最多只能下3个订单", ShadowToast.getTextOfLatestToast());
		assertFalse(host.screen(), host.screen().contains("修改成功！"));
	}
}
