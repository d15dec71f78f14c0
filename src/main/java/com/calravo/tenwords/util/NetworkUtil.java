/*
 * Answers three questions from one ConnectivityManager lookup: whether a connection is up, whether
 * it is Wi-Fi, and its type name. BasePageActivity.handle calls isAvailable, so a failed request
 * triggers a host check only while the device is online.
 */
package com.calravo.tenwords.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both come out as null, which every caller below
		// treats as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否是 wifi
	 */
	public static boolean isWIFIActivate(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前网络类型："wifi"、"mobile"，没有网络时为 "none"
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected type other than TYPE_WIFI is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
