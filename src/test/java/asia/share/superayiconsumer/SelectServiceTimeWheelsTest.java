/*
 * Checks the day and hour wheels of the service time popup, first against the real clock, then
 * against a clock moved by changing the default time zone. items reads a wheel's private
 * viewAdapter through reflection and turns each item into text. Offered hours run from 8:00 to
 * 19:00. Today appears only while the next hour is at most 19, its hours start at the next whole
 * hour, and from 8 o'clock on its first hour is shown as "即时".
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import asia.share.wheel.popwindow.SelectServiceTimePopupWindow;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time popup's day and hour wheels, whatever the time of day the test runs at. */
@RunWith(RobolectricTestRunner.class)
public class SelectServiceTimeWheelsTest {
	static List<String> items(WheelView wheel) throws Exception {
		// Throws if the field is absent or the adapter is not an ArrayWheelAdapter.
		Field f = WheelView.class.getDeclaredField("viewAdapter");
		f.setAccessible(true);
		ArrayWheelAdapter<?> a = (ArrayWheelAdapter<?>) f.get(wheel);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.getItemsCount(); i++) list.add(a.getItemText(i).toString());
		return list;
	}

	@Test
	public void daysAndHoursFollowTheClock() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		SelectServiceTimePopupWindow popup = new SelectServiceTimePopupWindow(activity);
		WheelView days = (WheelView) popup.getContentView().findViewById(R.id.date_wheel);
		WheelView hours = (WheelView) popup.getContentView().findViewById(R.id.time_wheel);
		List<String> allHours = new ArrayList<String>();
		for (int h = 8; h <= 19; h++) allHours.add(h + ":00");
		// From 19:00 on no hour of today is left, so today is dropped and tomorrow shows all
		// twelve hours.
		if (now + 1 > 19) {
			assertEquals(Arrays.asList("明天", "后天"), items(days));
			assertEquals(allHours, items(hours));
			return;
		}
		assertEquals(Arrays.asList("今天", "明天", "后天"), items(days));
		// E.g. at 10:xx first is 11, so today lists 11:00 to 19:00 with 11:00 shown as "即时"; at
		// 5:xx first is 8 and nothing is renamed, since now is below 8.
		int first = Math.max(now + 1, 8);
		// Index 12 is one past 19:00, the last of the twelve hours.
		List<String> today = new ArrayList<String>(allHours.subList(first - 8, 12));
		if (now >= 8) today.set(0, "即时");
		assertEquals(today, items(hours));
		// Switching to tomorrow and back shows the hour list is rebuilt from the chosen day.
		days.setCurrentItem(1);
		assertEquals(allHours, items(hours));
		days.setCurrentItem(0);
		assertEquals(today, items(hours));
	}

	/** Sets the default time zone so that the clock reads hour h of the day now. */
	static void at(int h) {
		// shift is the number of hours to add to UTC to reach h, kept in 0..23 by the double
		// modulo even when the difference is negative; offsets above 12 become negative, so the
		// zone stays within -11..12. E.g. h=18 at 20 UTC gives (-2 % 24 + 24) % 24 = 22, taken as
		// -2 hours.
		int shift = ((h - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone((shift > 12 ? shift - 24 : shift) * 3600000, "at" + h));
	}

	@Test
	public void backToTodayAfterSevenOffersTomorrowOnly() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			at(18);
			SelectServiceTimePopupWindow popup = new SelectServiceTimePopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
			WheelView days = (WheelView) popup.getContentView().findViewById(R.id.date_wheel);
			assertEquals(Arrays.asList("今天", "明天", "后天"), items(days));
			days.setCurrentItem(1);
			// The clock moves to 19 while the popup is open; going back to today makes the day
			// wheel check it again.
			at(19);
			days.setCurrentItem(0);
			// today is gone: the wheel shows tomorrow, which confirm books, with all its hours
			assertEquals(Arrays.asList("明天", "后天"), items(days));
			assertEquals("8:00", items((WheelView) popup.getContentView().findViewById(R.id.time_wheel)).get(0));
		} finally {
			// The default zone is process-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
