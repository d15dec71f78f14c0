/*
 * Downloads one URL into one file on a background thread. execute(url, path) passes the source as
 * params[0] and the target path as params[1]. The Boolean result is true only when the server
 * answered 200 and every byte was copied.
 */
package com.calravo.tenwords.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件：execute(url, path)
 */
public class MyAsyncTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		File file = new File(params[1]);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns false before the output file is opened, so nothing
			// is written to disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			// The 4096-byte loop writes only the len bytes each read returns, so a short final
			// read leaves no stale bytes at the end of the file.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			LogUtil.i("MyAsyncTask", "download failed: " + url + " " + e);
			// 不留下载了一半的文件
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
