package com.torriNo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: days are "yyyy-MM-dd".
 */
public class DateUtil {
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * Re-writes a date from one pattern into another; the text as given when it does not parse.
	 */
	public static String formatDate(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	public static String getNowDate() {
		return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
	}

	/** Today with the time of day, "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDate2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The day before the given day. */
	public static String getPreDate(String date) {
		return addDays(date, -1);
	}

	/** The day after the given day. */
	public static String getNextDate(String date) {
		return addDays(date, 1);
	}

	private static String addDays(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.CHINA);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Whether a is before b or the same, both read with the pattern (text after the pattern is
	 * ignored); false when either does not parse.
	 */
	public static boolean isBeforeAequals(String a, String b, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			return !format.parse(a).after(format.parse(b));
		} catch (ParseException e) {
			return false;
		}
	}
}
