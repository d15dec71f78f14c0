/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. Written for this app from its callers.
 * update() asks http://api.example/android/update.php (the stub server) on a background thread
 * for the latest version, {status, versionCode, versionName, updateLog}, and answers the listener
 * on the main thread: 2 when the active network is not Wi-Fi (nothing is asked then), 3 when the
 * request fails, 0 with the UpdateResponse when its versionCode is greater than the app's, else 1.
 * With auto popup on (the default) a newer version also shows the update dialog.
 */
package com.umeng.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static final String UPDATE_URL = "http://api.example/android/update.php";

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
			answer(context, 2, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateResponse latest = fetchLatest();
				if (latest == null) {
					answer(context, 3, null);
				} else if (latest.versionCode > appVersionCode(context)) {
					answer(context, 0, latest);
				} else {
					answer(context, 1, null);
				}
			}
		}).start();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("知道了", null)
				.show();
	}

	/** Tells the listener (and pops up the dialog if asked to) on the main thread. */
	private static void answer(final Context context, final int status, final UpdateResponse response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "update status " + status);
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
				if (status == 0 && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/** The latest version the server reports, or null when it did not answer properly. */
	private static UpdateResponse fetchLatest() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (json.optInt("status", -1) != 0) {
				return null;
			}
			UpdateResponse response = new UpdateResponse();
			response.versionCode = json.getInt("versionCode");
			response.version = json.optString("versionName");
			response.updateLog = json.optString("updateLog");
			return response;
		} catch (Exception e) {
			Log.i(TAG, "update check failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static int appVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
