/*
 * Opens each kind of alert the app shows and checks which screen closing it leads to. A placed
 * order's alert leads through the order history guide to the order's details, then back to the
 * history. The thank-you and free-hour alerts return to the history, and a monthly contract's
 * alert opens the contract's place-order screen. It also checks that the guide does not come back
 * on the second visit.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.model.RecurrenceJSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AlertsTest extends AppTestBase {

	@Test
	public void alertsCloseToTheOrdersAndTheGuideShowsOnce() throws Exception {
		login("13800009601");
		// The order is one day ahead, from hour 10 for two hours, and is created through the API.
		int id = placeOrder(1, 10, 2);
		// order placed: closing it shows the order history and the order
		ActivityController.toggleAlertActivityAndOrderHistoryActivity(host.top(), "successful_order_alert",
				OrderJSON.getOrder(new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response")));
		// The alert is opened from code, so the host runs 3000 ms before the top screen is
		// checked.
		host.settle(3000);
		assertEquals(AlertActivity.class, host.top().getClass());
		steps("click _CLOSE");
		assertEquals(OrderHistoryActivityGuideActivity.class, host.top().getClass());
		steps("click _EXIT_BUTTON");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
		steps("back");
		assertEquals(OrderHistoryActivity.class, host.top().getClass());
		// the guide does not come back; the thank-you and free-hour alerts close to the history
		steps("back");
		// Reopening the history from the drawer's first item must land on it directly, without the
		// guide.
		menu(0);
		assertEquals(OrderHistoryActivity.class, host.top().getClass());
		for (String type : new String[] {"feedback_thank_you", "free_hour_alert"}) {
			steps("back");
			ActivityController.toggleAlertActivity(host.top(), type);
			host.settle(3000);
			assertEquals(AlertActivity.class, host.top().getClass());
			steps("click _CLOSE");
			assertEquals(OrderHistoryActivity.class, host.top().getClass());
		}
		// monthly order placed: closing it shows the monthly contract
		JSONObject contract = new JSONObject(api("POST", "/api/v1/contracts/create", new JSONObject()
				.put("contract_type", "做饭").put("price_tier", "4").put("recurrence_params", new JSONArray("[1,3]"))
				.put("duration", "3").put("contract_lat", 22.5431).put("contract_lng", 114.0579).put("city", "深圳市")
				.put("service_address", "深圳市福田区益田路"))).getJSONObject("response");
		ActivityController.toggleAlertActivityRecurrencePlaceOrderActivity(host.top(), "successful_order_alert",
				RecurrenceJSON.getOrderRecurrence(contract));
		host.settle(3000);
		assertEquals(AlertActivity.class, host.top().getClass());
		steps("click _CLOSE");
		assertEquals(RecurrencePlaceOrderActivity.class, host.top().getClass());
	}
}
