package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** J11: a monthly booking priced by get_quotation, its contract, and a second one refused. */
public class MonthlyBookingTest extends AppTestBase {
	@Test
	public void contractIsPlacedOnceThenViewed() throws Exception {
		locate("22.5431", "114.0579");
		login("13811116001");
		steps("back", "item _PROGRESSBAR_SELECT 2", "click _CHOOSE_TIME_BTN", "click _DAY_PLUS", "click _TIME_PLUS");
		assertEquals("每周   6天 ", text("_DAY_BTN"));
		// 做饭, 6 days a week, 4 hours a day at tier 4 (32 an hour): 26 days * 4 * 32 = 3328, a 10% fee
		assertEquals("送出订单 (估价 : ￥333)", text("_SEND_ORDER_BTN"));
		steps("click _SEND_ORDER_BTN");
		assertEquals(AlertActivity.class, host.top().getClass());
		JSONObject contract = new JSONObject(api("GET", "/api/v1/contracts/0", null)).getJSONObject("response");
		assertEquals("做饭", contract.getString("contract_type"));
		assertEquals("4", contract.getString("duration"));
		assertEquals(6, contract.getJSONArray("recurrence_array").length());
		steps("click _CLOSE");
		assertEquals(RecurrencePlaceOrderActivity.class, host.top().getClass());
		steps("back", "click _SEND_ORDER_BTN");
		assertEquals("包月已下单, 请勿重复下单！", text("message"));
		steps("click confirm_btn");
		assertEquals(RecurrencePlaceOrderActivity.class, host.top().getClass());
	}
}
