/*
 * Converts between Date values and text in two fixed patterns, and turns a past moment into a
 * short relative label. Parsing tries the full date-time pattern first and falls back to the
 * date-only pattern.
 */
package com.jalvilix.yueyoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串的转换。
 */
public class DateUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_FORMAT = "yyyy-MM-dd";

	/** Date转成"yyyy-MM-dd HH:mm:ss"，null返回null */
	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}
		// A new formatter is built on every call, so no SimpleDateFormat instance is ever shared
		// between threads.
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(date);
	}

	/** Date转成"yyyy-MM-dd" */
	public static String dateToShortString(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(SHORT_FORMAT, Locale.CHINA).format(date);
	}

	/** dateToString的逆运算；只有日期的也可以，解析失败返回null */
	public static Date stringToDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(SHORT_FORMAT, Locale.CHINA).parse(str);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** 距今多久："刚刚"、"N分钟前"、"N小时前"、"N天前"，更早的显示日期 */
	public static String calculatePastTime(Date date) {
		if (date == null) {
			return "";
		}
		// Elapsed time is counted in whole minutes, with the remainder dropped. For example, 90
		// minutes gives 1小时前 and 2880 minutes gives 2天前. A time in the future gives a negative
		// count, which falls into 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return dateToShortString(date);
	}
}
