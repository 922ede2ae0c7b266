package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import asia.share.superayiconsumer.object.TimeInfo;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-off booking's duration rules: 2 to 5 hours, ending by 21:00. */
@RunWith(RobolectricTestRunner.class)
public class TimeInfoTest {
	@After
	public void resetDefault() {
		TimeInfo.setDefaultDuration(2);
	}

	private static TimeInfo at(int hour) {
		Calendar c = Calendar.getInstance();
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
		TimeInfo last = at(19);
		assertEquals(2, last.duration);
		assertFalse(last.canPlusOne());
		assertEquals(5, at(9).duration);
	}
}
