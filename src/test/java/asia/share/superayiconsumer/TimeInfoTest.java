/*
 * Checks TimeInfo's duration rules for a booking tomorrow, and the colours of its time button
 * text. at() builds a TimeInfo for tomorrow at a given hour. The @After hook resets the default
 * duration to 2, because serviceEndsByNinePm changes that static setting. A default that would run
 * past 21:00 is cut, e.g. a default of 5 at 18:00 becomes 3.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import asia.share.superayiconsumer.object.TimeInfo;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one-off booking's duration rules: 2 to 5 hours, ending by 21:00; and its time button's colours. */
@RunWith(RobolectricTestRunner.class)
public class TimeInfoTest {
	@After
	public void resetDefault() {
		TimeInfo.setDefaultDuration(2);
	}

	private static TimeInfo at(int hour) {
		Calendar c = Calendar.getInstance();
		// Only the hour is set and the minutes come from now; the duration test checks that
		// TimeInfo zeroes them.
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return new TimeInfo("明天", c);
	}

	@Test
	public void durationStaysBetweenTwoAndFiveHours() {
		TimeInfo t = at(10);
		assertEquals(2, t.duration);
		assertFalse(t.canMinusOne());
		t.minus(null);
		assertEquals(2, t.duration);
		// Five increments from 2 stop at 5, so the extra calls do nothing; the end follows at 10 +
		// 5 = 15.
		for (int i = 0; i < 5; i++) t.plus();
		assertEquals(5, t.duration);
		assertEquals(15, t.endCalendar.get(Calendar.HOUR_OF_DAY));
		assertFalse(t.canPlusOne());
		t.minus(null);
		assertEquals(4, t.duration);
		assertEquals(14, t.endCalendar.get(Calendar.HOUR_OF_DAY));
		assertTrue(t.canMinusOne());
		assertEquals(0, t.startCalendar.get(Calendar.MINUTE));
	}

	@Test
	public void serviceEndsByNinePm() {
		TimeInfo.setDefaultDuration(5);
		TimeInfo late = at(18);
		assertEquals(3, late.duration);
		assertEquals(21, late.endCalendar.get(Calendar.HOUR_OF_DAY));
		assertFalse(late.canPlusOne());
		// At 19:00 only the two-hour minimum fits before 21:00.
		TimeInfo last = at(19);
		assertEquals(2, last.duration);
		assertFalse(last.canPlusOne());
		assertEquals(5, at(9).duration);
	}

	/** The time button: the day and start time black, the rest red; also with "即时" and a long day label. */
	@Test
	public void timeButtonColoursStartBlackAndRestRed() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 3);
		c.set(Calendar.HOUR_OF_DAY, 10);
		TimeInfo t = new TimeInfo("12月20日 星期日", c);
		SpannableStringBuilder s = t.outputStr(a, false);
		// With false, red starts at the "- " separator; with true, only the trailing "2小时" is red.
		assertColours(a, s, s.toString().indexOf("- "));
		s = t.outputStr(a, true);
		assertColours(a, s, s.length() - "2小时".length());
	}

	private static void assertColours(Activity a, SpannableStringBuilder s, int redFrom) {
		for (int i = 0; i < s.length(); i++) {
			// Each character is judged by the last span covering it, which overrides earlier ones;
			// a character with no span fails with an index error.
			ForegroundColorSpan[] spans = s.getSpans(i, i + 1, ForegroundColorSpan.class);
			assertEquals(s + " at " + i, a.getResources().getColor(i < redFrom ? R.color.theme_black : R.color.theme_red),
					spans[spans.length - 1].getForegroundColor());
		}
	}
}
