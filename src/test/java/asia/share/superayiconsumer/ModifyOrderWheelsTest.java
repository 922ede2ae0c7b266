/*
 * Robolectric tests that drive the day, start-hour and duration wheels of
 * ModifyOrderDetailPopupWindow over one Order, and then its confirm button and the dialog that
 * button raises. JUnit builds new fields for each test: a started Activity, an order from 10:00 to
 * 12:00 on a 2030 day, and a popup whose Handler posts to the main looper. Each wheel's choice
 * reshapes the wheels after it, so the tests set the day, then the hour, then the duration, in
 * that order. The last test calls SelectServiceTimeWheelsTest.at with 18 and then 19, and in a
 * finally block restores the default time zone it saved first.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.object.Order;
import asia.share.wheel.popwindow.ModifyOrderDetailPopupWindow;
import asia.share.wheel.widget.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The modify popup's day, hour and duration wheels keep a changed order between 8:00 and 21:00. */
@RunWith(RobolectricTestRunner.class)
public class ModifyOrderWheelsTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Order order = new Order("2030-01-01T10:00:00+0800", "2030-01-01T12:00:00+0800", "深圳市", "深圳市福田区益田路",
			22.54, 114.06, false);
	private final ModifyOrderDetailPopupWindow popup = new ModifyOrderDetailPopupWindow(activity, order,
			new Handler(Looper.getMainLooper()));

	/**
	 * Finds a wheel by resource id in the popup's content view; the cast holds only for ids that
	 * name a WheelView.
	 */
	private WheelView wheel(int id) {
		return (WheelView) popup.getContentView().findViewById(id);
	}

	/** How many items the wheel offers; leaves it at the first. */
	private int count(WheelView wheel) {
		// Asks for indices 0 to 19 one after another, so the index the wheel ends on is its last
		// item; this relies on the wheel staying at its last item when asked past it, and it can
		// count at most 20.
		for (int i = 0; i < 20; i++) wheel.setCurrentItem(i);
		int n = wheel.getCurrentItem() + 1;
		// Putting the wheel back at item 0 gives later counts and choices a known starting point.
		wheel.setCurrentItem(0);
		return n;
	}

	@Test
	public void aLaterDayOffersEveryHourAndDurationsEndByNine() {
		// the second day is never today: it offers every start hour, 8:00 to 19:00
		wheel(R.id.date_wheel).setCurrentItem(1);
		// 8:00 to 19:00 inclusive is 12 hours; at index 0 (8:00) durations of 2, 3, 4 and 5 hours
		// all end by 21:00, so 4 items.
		assertEquals(12, count(wheel(R.id.time_wheel)));
		assertEquals(4, count(wheel(R.id.work_time)));
		// 2 to 5 hours, as far as 21:00 allows
		wheel(R.id.time_wheel).setCurrentItem(9);
		assertEquals(3, count(wheel(R.id.work_time)));
		// Index 11 is 19:00, which leaves 2 hours and a single item; index 8 is 16:00, which
		// leaves 5 hours, so all four return.
		wheel(R.id.time_wheel).setCurrentItem(11);
		assertEquals(1, count(wheel(R.id.work_time)));
		wheel(R.id.time_wheel).setCurrentItem(8);
		assertEquals(4, count(wheel(R.id.work_time)));
	}

	@Test
	public void confirmWritesTheChoiceIntoTheOrderOnceTheAddressIsFound() throws Exception {
		// These indices give 17:00 for 4 hours (2, 3, 4 at index 2), the values checked after
		// confirm.
		wheel(R.id.date_wheel).setCurrentItem(1);
		wheel(R.id.time_wheel).setCurrentItem(9);
		wheel(R.id.work_time).setCurrentItem(2);
		TextView address = (TextView) popup.getContentView().findViewById(R.id._ADDRESS_TEXT);
		// With an empty address the sure button only shows the toast and opens no dialog.
		address.setText("");
		popup.getContentView().findViewById(R.id.sure_but).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		address.setText("莲花山公园");
		popup.getContentView().findViewById(R.id.sure_but).performClick();
		// Runs the work the click posted to the main looper, so the confirmation dialog exists
		// before getLatestDialog reads it.
		ShadowLooper.idleMainLooper();
		// the order changes only when the dialog is confirmed, not when it is cancelled
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertEquals("2030-01-01T10:00:00+0800", order.startTime);
		assertEquals("深圳市福田区益田路", order.serviceAddress);
		popup.getContentView().findViewById(R.id.sure_but).performClick();
		ShadowLooper.idleMainLooper();
		// Pressing the sure button again still changes nothing until the dialog's confirm button
		// is pressed.
		assertEquals("2030-01-01T12:00:00+0800", order.endTime);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals(17, CalendarHelper.hour(order.startTime));
		assertEquals(4, CalendarHelper.timeSubtraction(order.startTime, order.endTime));
		assertEquals("莲花山公园", order.serviceAddress);
		Calendar start = Calendar.getInstance();
		// Expected day: today plus 1, or plus 2 once the next hour passes 19, when the wheel's
		// first item is already tomorrow; at 10:30 it is 11 ≤ 19 so +1, at 20:30 it is 21 > 19 so
		// +2.
		start.add(Calendar.DAY_OF_MONTH, CalendarHelper.hour(CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(start)) + 1 > 19 ? 2 : 1);
		assertEquals(start.get(Calendar.DAY_OF_MONTH), CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.startTime).get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void backToTodayAfterSevenOffersTomorrowOnly() throws Exception {
		// Saved so the finally block can put back whatever zone the at calls leave behind.
		TimeZone zone = TimeZone.getDefault();
		try {
			SelectServiceTimeWheelsTest.at(18);
			ModifyOrderDetailPopupWindow popup = new ModifyOrderDetailPopupWindow(activity, order, new Handler(Looper.getMainLooper()));
			WheelView days = (WheelView) popup.getContentView().findViewById(R.id.date_wheel);
			// At 18 the day wheel still offers today.
			assertEquals(Arrays.asList("今天", "明天", "后天"), SelectServiceTimeWheelsTest.items(days));
			days.setCurrentItem(1);
			SelectServiceTimeWheelsTest.at(19);
			// Choosing item 0 after the move to 19 rebuilds the wheel's items, which drops today.
			days.setCurrentItem(0);
			// today is gone: the wheel shows tomorrow, which confirm books
			assertEquals(Arrays.asList("明天", "后天"), SelectServiceTimeWheelsTest.items(days));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
