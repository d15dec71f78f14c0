/*
 * Stand-in for afinal's FinalHttp (an HTTP client). Written for this app from its callers: only
 * download(), which fetches a URL into a file on a background thread with HttpURLConnection and
 * reports onStart, onLoading, then onSuccess or onFailure on the main thread. With resume and a
 * partly downloaded file it asks for the rest only (a Range header) and appends it.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs the request on a new thread and posts every callback through one main-looper Handler, so
 * they arrive in posting order. A reply below 300 other than 206 rewrites the file from byte 0
 * even when resume was asked. The total given to onLoading is -1 when the server sends no length.
 */
public class FinalHttp {

	private static final String TAG = "FinalHttp";
	private static final long PROGRESS_EVERY_MS = 500;

	private Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final boolean resume,
			final AjaxCallBack<File> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, new File(target), resume, callBack);
			}
		}).start();
	}

	private void fetch(String url, final File file, boolean resume, final AjaxCallBack<File> callBack) {
		HttpURLConnection conn = null;
		int code = 0;
		try {
			long have = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			code = conn.getResponseCode();
			if (code >= 300) {
				final int errorNo = code;
				final String msg = conn.getResponseMessage();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new Exception("HTTP " + errorNo + " " + msg), errorNo, msg);
					}
				});
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				have = 0;
			}
			long length = conn.getContentLength();
			final long count = length < 0 ? -1 : have + length;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long current = have;
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= PROGRESS_EVERY_MS) {
						last = now;
						progress(callBack, count, current);
					}
				}
				progress(callBack, count, current);
			} finally {
				out.close();
				in.close();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final Exception e) {
			Log.i(TAG, "download failed: " + url, e);
			final int errorNo = code;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, errorNo, e.toString());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void progress(final AjaxCallBack<File> callBack, final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
