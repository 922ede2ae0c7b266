/*
 * Creates a contract through the API, reads the visits the backend scheduled for it, and then
 * changes one visit from the order list for the whole contract. Afterwards the contract and every
 * visit are cancelled on the server, and the changed visit comes back as a new one-off order.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MonthlyOrderTest extends AppTestBase {

	/**
	 * GETs a path under /api/v1/ and returns its "response" object.
	 */
	private JSONObject get(String path) throws Exception {
		return new JSONObject(api("GET", "/api/v1/" + path, null)).getJSONObject("response");
	}

	@Test
	public void monthlyVisitsAreModifiedAsTheWholeContract() throws Exception {
		login("13800001064");
		api("POST", "/api/v1/contracts//create", new JSONObject().put("price_tier", "4")
				.put("recurrence_params", new JSONArray("[0,0,0]")).put("contract_type", "做饭").put("ayi_province", "不限")
				.put("duration", "3").put("city", "深圳市").put("contract_lat", 22.5431).put("contract_lng", 114.0579)
				.put("service_address", "深圳市福田区益田路").put("source", "android"));
		// the scheduler gives the three days Monday to Wednesday: one visit each in the coming week
		String[] visits = host.backend.operator("contract_orders", "13800001064").split("\n");
		assertEquals(3, visits.length);
		// Each operator line holds the order id as its second space-separated field.
		JSONObject first = get("orders/" + visits[0].split(" ")[1]);
		assertTrue(first.getBoolean("is_recurring"));
		assertEquals("[1,2,3]", first.getJSONArray("recurrence_array").toString());
		// 3 hours at tier 4's 32 an hour: 3 × 32 = 96.
		assertEquals(96, first.getDouble("alipay_price"), 0);

		menu(0);
		steps("click _EXIT_BUTTON", "item _ORDER_LIST 0");
		assertEquals("每周一,二,三", text("_RECURRENCE_TV"));
		steps("click _MODIFY_ORDER_BTN");
		assertEquals("您希望修改本次订单还是包月订单？", text("message"));
		// The confirm button picks the contract rather than the single visit, and then the sure
		// button sends the unchanged choice.
		steps("click confirm_btn", "click sure_but");
		assertTrue(text("message"), text("message").startsWith("请确认您修改订单！"));
		steps("click confirm_btn");
		assertEquals("修改成功！", text("message"));
		assertEquals("hard_canceled", get("contracts/0").getString("status"));
		for (String v : visits) {
			assertEquals("request_canceled", get("orders/" + v.split(" ")[1]).getString("status"));
		}
		// the changed visit is booked again as a one-off order
		JSONObject again = new JSONObject(api("GET", "/api/v1/orders", null)).getJSONArray("response").getJSONObject(0);
		// The one-off order comes back requested and no longer recurring.
		assertEquals("requested", again.getString("status"));
		assertFalse(again.getBoolean("is_recurring"));
	}
}
