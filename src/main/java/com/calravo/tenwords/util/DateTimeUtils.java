/*
 * Formats the current time for the pull-to-refresh label; Locale.US keeps the digits ASCII
 * whatever the device locale.
 */
package com.calravo.tenwords.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class DateTimeUtils {

	/**
	 * 下拉刷新显示的当前时间，如 "03-01 08:30"
	 */
	public static String getPullCurrentDate() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
	}
}
