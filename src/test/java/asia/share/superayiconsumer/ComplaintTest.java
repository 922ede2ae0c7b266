/*
 * Exercises the complaint screen end to end: a logged-in customer places an order, the order is
 * read back from the API and handed to ComplaintActivity, and the test drives its dialogs before
 * checking what the backend received.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import asia.share.superayiconsumer.model.OrderJSON;
import asia.share.superayiconsumer.object.Order;

import org.json.JSONObject;
import org.junit.Test;

/** J9: a complaint about an order, on the screen that a caller starts with the order. */
public class ComplaintTest extends AppTestBase {
	@Test
	public void pickedReasonIsConfirmedSentAndTheScreenCloses() throws Exception {
		login("13800011041");
		int id = placeOrder(1, 10, 2);
		// The order is parsed with OrderJSON from the server's own record, so the screen gets a
		// full Order under "order_key", as when a caller starts it.
		Order order = OrderJSON.getOrder(new JSONObject(api("GET", "/api/v1/orders/" + id, null)).getJSONObject("response"));
		host.top().startActivity(new Intent(host.top(), ComplaintActivity.class).putExtra("order_key", order));
		host.settle(3000);
		assertEquals(ComplaintActivity.class, host.top().getClass());
		assertEquals(6, ((ListView) host.find("_LIST")).getCount());
		// nothing picked yet
		steps("click _SUBMIT_BTN");
		assertEquals("你选择投诉内容！", text("message"));
		// Item 2 of the list is the third reason, and the confirmation dialog quotes its text.
		steps("click confirm_btn", "item _LIST 2", "click _SUBMIT_BTN");
		assertEquals("请你确认投诉：服务态度不好", text("message"));
		steps("click confirm_btn");
		assertEquals("你的投诉已提交，给你造成的不便非常抱歉。", text("message"));
		steps("click confirm_btn");
		assertEquals(MainContainerActivity.class, host.top().getClass());
		// The backend's log for complaints holds the posted body, which carries the order id and
		// the chosen reason text.
		JSONObject sent = new JSONObject(host.backend.operator("complaints"));
		assertEquals(id, sent.getInt("order_id"));
		assertEquals("服务态度不好", sent.getString("content"));
		assertTrue(host.backend.operator("orders").startsWith(id + " requested"));
	}
}
