/*
 * Reports a device identifier and whether external storage is mounted.
 */
package com.calravo.tenwords.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 手机的 IMEI；系统不允许读取时用 ANDROID_ID 代替
	 */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			LogUtil.i("DeviceUtil", "no device id: " + e.getMessage());
		}
		// A null or empty IMEI falls back to ANDROID_ID. That covers no telephony service, a
		// refused permission and no value at all, and a final null becomes an empty string.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * SD 卡是否可用
	 */
	public static boolean isAvailableSDK() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
