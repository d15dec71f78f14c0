/*
 * Forwards each message unchanged to android.util.Log.i under the given tag.
 */
package com.calravo.tenwords.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
