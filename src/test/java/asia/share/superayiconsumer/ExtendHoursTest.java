/*
 * Counts the extra hours that ConfirmModifyPopupWindow offers by building an order for tomorrow
 * and stepping its wheel. Each case sets a start and end hour and checks the count, or the toast
 * shown when no hour fits.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.object.Order;
import asia.share.wheel.popwindow.ConfirmModifyPopupWindow;
import asia.share.wheel.widget.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 加钟 popup offers the hours that keep the order within 7 hours and ending by 21:00. */
@RunWith(RobolectricTestRunner.class)
public class ExtendHoursTest {

	/**
	 * One plain activity serves every popup; no app screen is needed.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/** How many "+n" options the popup offers for an order from start to end o'clock tomorrow. */
	private int options(int start, int end) {
		Calendar c = Calendar.getInstance();
		// Tomorrow keeps the order in the future whatever hour the test runs.
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), start, 0, 0);
		Order order = new Order(CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(c), null, "深圳市", "福田", 0, 0, false);
		c.add(Calendar.HOUR_OF_DAY, end - start);
		order.endTime = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(c);
		ConfirmModifyPopupWindow popup = new ConfirmModifyPopupWindow(activity, order, new Handler(Looper.getMainLooper()));
		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.overtime_wheelView);
		// Stepping through indices 0 to 9 leaves the wheel on its last offered item, so that index
		// plus one is the number of options.
		for (int i = 0; i < 10; i++) wheel.setCurrentItem(i);
		return wheel.getCurrentItem() + 1;
	}

	@Test
	public void hoursFitSevenHoursAndTheEndOfTheDay() {
		// 10 to 12 is 2 hours, so 5 more reach the 7-hour cap and end at 17:00.
		assertEquals(5, options(10, 12));
		assertEquals(3, options(9, 13));
		// 3 hours ending at 19:00: +2 reaches 21:00, +3 and +4 would run past it
		assertEquals(2, options(16, 19));
		// 14 to 20 is 6 hours, so the cap and 21:00 both allow exactly one more.
		assertEquals(1, options(14, 20));
	}

	@Test
	public void noHoursLeftSaysWhy() {
		// Cleared first, so the latest toast can only come from this order.
		ShadowToast.reset();
		options(9, 16);
		assertEquals("服务时间不能大于7小时！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		options(18, 21);
		assertEquals("服务时间为点为8点~21点，当前订单不能进行加钟服务！", ShadowToast.getTextOfLatestToast());
	}
}
