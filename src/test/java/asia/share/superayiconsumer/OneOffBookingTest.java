/*
 * Robolectric tests of the one-off booking screen: the chosen time and duration, the price line,
 * sending while logged in or as a guest, and each refused send. Every test starts from the same
 * location, set before the screen opens. The refusals are forced by changing the activity's Order
 * and the booking fragment's timeInfo directly, and each change is undone before the next.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.fragment.BookingFragment;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.TimeInfo;
import asia.share.wheel.widget.WheelView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J11: a one-off booking's time, duration, price and sending, logged in or not, and its refusals. */
public class OneOffBookingTest extends AppTestBase {
	@Before
	public void fix() {
		// Runs before each test, so every screen starts from this location.
		locate("22.5431", "114.0579");
	}

	/**
	 * Lists the logged-in account's orders from the server.
	 */
	private JSONArray orders() throws Exception {
		return new JSONObject(api("GET", "/api/v1/orders", null)).getJSONArray("response");
	}

	@Test
	public void chosenTimeIsBookedAndTheOrderOpens() throws Exception {
		login("13811118001");
		steps("click _TIME_BTN");
		// Found by label rather than by index, since the first day may already be tomorrow late in
		// the day.
		int tomorrow = SelectServiceTimeWheelsTest.items((WheelView) host.find("date_wheel")).indexOf("明天");
		// Hour index 2 is 10:00 (8:00 at index 0); one _TIME_PLUS gives the 3 hours shown.
		steps("item date_wheel " + tomorrow, "item time_wheel 2", "click sure_but", "click _TIME_PLUS");
		assertEquals("明天 10:00 - 13:00 3小时", text("_TIME_BTN"));
		assertEquals("送出订单 (总价:￥60含￥30优惠券)", text("_SEND_ORDER_BTN"));
		steps("click _SEND_ORDER_BTN");
		assertEquals(AlertActivity.class, host.top().getClass());
		JSONObject order = orders().getJSONObject(0);
		// Tomorrow at 10:00:00.000 in the default zone; comparing epoch millis makes the offset in
		// the server's string irrelevant.
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		expected.set(Calendar.HOUR_OF_DAY, 10);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		long start = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.getString("start_time")).getTimeInMillis();
		long end = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.getString("end_time")).getTimeInMillis();
		assertEquals(expected.getTimeInMillis(), start);
		// 3 hours: 3 × 3600000 ms.
		assertEquals(3 * 3600000L, end - start);
		asia.share.superayiconsumer.model.Global.isShowHistoryViewGuideView = false;
		steps("click _CLOSE");
		assertEquals(OrderDetailActivity.class, host.top().getClass());
	}

	@Test
	public void guestRegistersAndTheSameOrderIsPlaced() throws Exception {
		start();
		// The guest sees the coupon in the price before registering.
		steps("click _CONTAINER", "click _CONTAINER", "click _CHOOSE_TIME_BTN");
		assertTrue(text("_SEND_ORDER_BTN").contains("含￥30优惠券"));
		steps("click _SEND_ORDER_BTN");
		assertEquals(RegisterStep1Activity.class, host.top().getClass());
		steps("click _T_AND_C_CB", "type _TEL 13811118002", "type _CODE {sms 13811118002}");
		assertEquals(AlertActivity.class, host.top().getClass());
		// After registering, the pending order is sent, and exactly one exists.
		assertEquals(1, orders().length());
	}

	@Test
	public void refusedSendsShowTheirMessages() throws Exception {
		login("13811118003");
		MainContainerActivity a = (MainContainerActivity) host.top();
		Order order = a.getOrder();
		BookingFragment booking = (BookingFragment) a.getSupportFragmentManager().findFragmentByTag("booking_fragment_key");
		double lat = order.orderLat, lng = order.orderLng;
		// A location of 0, 0 is refused as no address chosen.
		order.orderLat = 0;
		order.orderLng = 0;
		steps("click _SEND_ORDER_BTN");
		assertEquals(a.getString(R.string.please_choose_address), ShadowToast.getTextOfLatestToast());
		order.orderLat = lat;
		order.orderLng = lng;
		TimeInfo time = booking.timeInfo;
		// With no timeInfo the send asks for a time.
		booking.timeInfo = null;
		steps("click _SEND_ORDER_BTN");
		assertEquals(a.getString(R.string.please_choose_time), ShadowToast.getTextOfLatestToast());
		booking.timeInfo = time;
		// This point is refused as outside the service range, and the test then dismisses the
		// dialog.
		order.orderLat = 23.1065;
		order.orderLng = 113.3245;
		steps("click _SEND_ORDER_BTN");
		assertTrue(text("message").contains("不在服务范围"));
		steps("click confirm_btn");
		order.orderLat = lat;
		order.orderLng = lng;
		// Three orders for the same slot through the API, so the fourth, sent from the button, is
		// refused and the count stays 3.
		for (int i = 0; i < 3; i++) {
			api("POST", "/api/v1/orders/create", new JSONObject().put("start_time", order.startTime)
					.put("end_time", order.endTime).put("order_lat", lat).put("order_lng", lng).put("type", "NormalOrder"));
		}
		steps("click _SEND_ORDER_BTN");
		assertEquals(a.getString(R.string.only_three_orders_per_day), ShadowToast.getTextOfLatestToast());
		assertEquals(3, orders().length());
	}
}
