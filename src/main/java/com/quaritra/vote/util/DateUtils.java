/*
 * Formats times with SimpleDateFormat in the China locale and turns a Date into a relative label
 * by comparing it with the current time and the start of today. A new formatter is made on each
 * call, and a null date gives an empty string.
 */
package com.quaritra.vote.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {
	private static final long MINUTE = 60 * 1000L;

	private static final long HOUR = 60 * MINUTE;

	private static final long DAY = 24 * HOUR;

	/**
	 * 毫秒时间按 "yyyy-MM-dd HH:mm" 格式化
	 */
	public static String format(long millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 相对时间：刚刚、n分钟前、n小时前（同一天）、昨天 HH:mm、n天前（一周内）、MM-dd（同一年）、yyyy-MM-dd
	 */
	public static String getTimeString(Date date) {
		if (date == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		if (diff < MINUTE) {
			// 包括比本机时间还晚的时间
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		// Same day and at least an hour old: now 10:00 and then 02:30 give 7小时前.
		if (date.getTime() >= startOfToday) {
			return diff / HOUR + "小时前";
		}
		if (date.getTime() >= startOfToday - DAY) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (date.getTime() >= startOfToday - 6 * DAY) {
			// Covers the five days before yesterday. A time 2 days 9 hours before midnight today
			// gives 2 + 1 = 3天前, so labels run from 2 to 7.
			return (startOfToday - date.getTime()) / DAY + 1 + "天前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// today still holds the current year, because only its time fields were reset.
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format(date, "MM-dd");
		}
		return format(date, "yyyy-MM-dd");
	}
}
