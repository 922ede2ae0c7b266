package asia.share.superayiconsumer.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Server times have the form yyyy-MM-dd'T'HH:mm:ss[.SSS] with a zone, e.g.
 * 2014-04-09T03:11:33.653+08:00. They are read into, and written from, calendars in the device's
 * time zone.
 */
public class CalendarHelper {

	private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Accepts the zone as +08:00, +0800 or Z. Fractions of a second are dropped.
	 */
	public static Calendar getCalendarByyyyyMMddTHHmmssZ(String time) throws ParseException {
		String text = time.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
				.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(text));
		return calendar;
	}

	/**
	 * Gives e.g. 2014-04-09T03:11:33+0800, in the calendar's own time zone.
	 */
	public static String getyyyyMMddTHHmmssZZZByCalendary(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * Milliseconds since 1970.
	 */
	public static long getSystemTime() {
		return System.currentTimeMillis();
	}

	/**
	 * A new calendar set to now on each call, so callers may change it.
	 */
	public static Calendar getSystemCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * Whole hours from start to end; 0 when either time cannot be read.
	 */
	public static int timeSubtraction(String start, String end) {
		try {
			long difference = getCalendarByyyyyMMddTHHmmssZ(end).getTimeInMillis()
					- getCalendarByyyyyMMddTHHmmssZ(start).getTimeInMillis();
			return (int) (difference / (60 * 60 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * The hour of day (0-23) of a time; 0 when it cannot be read.
	 */
	public static int hour(String time) {
		try {
			return getCalendarByyyyyMMddTHHmmssZ(time).get(Calendar.HOUR_OF_DAY);
		} catch (ParseException e) {
			return 0;
		}
	}
}
