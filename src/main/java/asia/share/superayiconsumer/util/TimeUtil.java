/*
 * Converts between server timestamps, epoch milliseconds and display strings. The six methods
 * built on CalendarHelper catch any exception and return 0 or null instead of throwing. Methods
 * using SimpleDateFormat create a fresh instance per call and work in the device's default time
 * zone, except HHmmss_Milli, which reads in UTC. addZero supplies two-digit padding for hours,
 * minutes and seconds.
 */
package asia.share.superayiconsumer.util;

import asia.share.superayiconsumer.helper.CalendarHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	public static int getHourOfDay(String timeStr) {
		try {
			return CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr).get(Calendar.HOUR_OF_DAY);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getDayOfMonth(String timeStr) {
		try {
			return CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr).get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getMonth(String timeStr) {
		try {
			// Calendar.MONTH counts from 0, so January becomes 0 + 1 = 1; a result of 0 means the
			// parse failed.
			return CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr).get(Calendar.MONTH) + 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * month时间输出
	 */
	public static String getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(String timeStr, boolean hasMonth) {
		try {
			Calendar cal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr);
			// With hasMonth, March 5 at 09:07 gives "3月5日 09:07"; without it the result is only
			// "09:07". Month and day are not padded.
			String time = hasMonth ? (cal.get(Calendar.MONTH) + 1 + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日" + " " + addZero(cal.get(Calendar.HOUR_OF_DAY)) + ":" + addZero(cal.get(Calendar.MINUTE)))
			 : (addZero(cal.get(Calendar.HOUR_OF_DAY)) + ":" + addZero(cal.get(Calendar.MINUTE)));
			return time;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * month时间输出
	 */
	public static String getCalendarByyyyyMMddTHHmmssZTime(String timeStr, boolean hasMonth) {
		try {
			Calendar cal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr);
			String time = hasMonth ? (cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日" + addZero(cal.get(Calendar.HOUR_OF_DAY)) + "时")
					: (addZero(cal.get(Calendar.HOUR_OF_DAY)) + "时");
			return time;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * month时间输出
	 */
	public static String getCalendarByyyyyMMddTHHmmssZTimeWithoutText(String timeStr) {
		try {
			Calendar cal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(timeStr);
			String time = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + addZero(cal.get(Calendar.HOUR_OF_DAY)) + ":"
					+ addZero(cal.get(Calendar.MINUTE)) + ":" + addZero(cal.get(Calendar.SECOND));
			return time;
		} catch (Exception e) {
			return null;
		}
	}

	public static String setTimePointStr(Calendar cal) {
		// Only the hour is kept, so 9:45 gives "09:00".
		String str = String.valueOf(addZero(cal.get(Calendar.HOUR_OF_DAY) % 24));
		return str + ":00";
	}

	private static String addZero(int num) {
		// Pads 0–9 to two digits (7 → "07"); 10 or more and negative values come back as plain
		// numbers.
		return num >= 0 && num < 10 ? "0" + num : String.valueOf(num);
	}

	/**
	 * yyyy-MM-dd'T'HH:mm:ss.SSS -> yyyy-MM-dd HH:mm:ss
	 */
	public static String YYMMDDHHmmss(String timetext) {
		// 2014-04-09T03:11:33.653
		if (timetext == null)
			return timetext;
		// A string is rewritten only when it splits on "T" into exactly two parts and the time
		// part has a "."; "2014-04-09T03:11:33.653" becomes "2014-04-09 03:11:33", and anything
		// else comes back unchanged.
		if (timetext.indexOf("T") != -1) {
			String[] timetexts = timetext.split("T");
			if (timetexts.length == 2) {
				if (timetexts[1].indexOf(".") != -1) {
					String[] t2 = timetexts[1].split("\\.");
					timetext = timetexts[0] + " " + t2[0];
				}
			}
		}
		return timetext;
	}

	public static long YYMMDDTHHmmss_currentTimeMillis(String timetext) {
		// 去尾部 小数点后面数据
		String dateStr = timetext.split("\\.")[0];

		// The fraction after the first "." has been cut off so the pattern matches; the text is
		// read in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = null;
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long timeInMillis = date.getTime();
		return timeInMillis;
	}

	public static String currentTimeMillis_YYMM(long currentTimeMillis) {
		Date d = new Date(currentTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(d);
	}

	public static String currentTimeMillis_yyyyMMddHHmmss(long currentTimeMillis) {
		Date d = new Date(currentTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	public static String Tomorrow_HHmmss() {
		// Adds 86,400,000 ms, one day, to now and keeps only month and day, e.g. "04.10".
		Date d = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		return sdf.format(d);
	}

	/**
	 * 将毫秒转化为天时分秒
	 * @param ms 要转化的毫秒数
     */
	public static String currentTimeMillis_HHmmss(Long ms) {
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;
		// Each unit comes from what the larger units leave over: 90,061,000 ms gives 1 day, 1
		// hour, 1 minute and 1 second, printed as "01天 01:01:01".
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuffer sb = new StringBuffer();
		// Only values below 10 get a leading zero, so 123 days prints as "123天".
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day + "天 ");
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour + ":");
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute + ":");
		if (second < 10) {
			sb.append("0");
		}
		sb.append(second);
		return sb.toString();
	}

	/**
	 * 将HH:mm:ss转化为毫秒
	 */
	public static long HHmmss_Milli(String HHmmss) {
		// A null string, or one that does not split on ":" into exactly three parts, returns 0
		// without parsing; spaces are stripped only after this check.
		if (HHmmss == null || HHmmss.split(":").length != 3) {
			return 0;
		}
		// remove space
		String temp = HHmmss.replace(" ", "");

		try {
			DateFormat df = new SimpleDateFormat("HH:mm:ss");
			// Parsing in UTC makes the epoch offset equal the time of day, so "01:02:03" yields
			// 3,723,000 ms whatever the device zone.
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date dt1 = df.parse(temp);
			return dt1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
