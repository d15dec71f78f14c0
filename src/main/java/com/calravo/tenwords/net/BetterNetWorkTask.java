/*
 * Sends one HTTP request on AsyncTask's background thread and returns the parsed reply on the main
 * thread. doInBackground unpacks its three parameters, returns early when there is no network,
 * builds either a GET query or a POST body, reads the whole reply as UTF-8 text and parses it with
 * fastjson into the request's result class. A non-200 status, any exception or no network all give
 * null. onPostExecute then passes the tag saved by doInBackground and the result to the callback.
 * As with any AsyncTask, an instance can be executed only once.
 */
package com.calravo.tenwords.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.MyRequest;

/**
 * execute(activity, tag, netRequest): sends the request off the main thread, parses the reply
 * with fastjson into the request's class (null on any failure) and hands it to
 * activity.handle(tag, result) on the main thread.
 */
public class BetterNetWorkTask extends AsyncTask<Object, Void, Object> {

	private static final String TAG = "BetterNetWorkTask";
	private static final String CHARSET = "UTF-8";

	/** what receives the result; BasePageActivity implements it */
	public interface Callback {
		void handle(int tag, Object result);
	}

	private Context context;
	private Callback callback;
	private int tag;

	public BetterNetWorkTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The parameters must come in this order: the Callback, the Integer tag and the
		// NetRequest. These casts run before the try block.
		callback = (Callback) params[0];
		tag = (Integer) params[1];
		NetRequest netRequest = (NetRequest) params[2];
		// Without a network, no connection is made, and the callback is still called with null.
		if (!NetworkUtil.isAvailable(context)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			MyRequest req = netRequest.getRequest();
			String url = req.getUrl();
			Map<String, String> fields = req.getParams();
			if (netRequest.isGet()) {
				String query = encode(fields);
				if (query.length() > 0) {
					url += (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
			}
			LogUtil.i(TAG, tag + " " + (netRequest.isGet() ? "GET " : "POST ") + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect timeout of 10 s and a read timeout of 20 s. Hitting either throws, and the
			// catch block turns that into a null result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (!netRequest.isGet()) {
				byte[] body;
				// A non-null map, even an empty one, is sent as a form body. Only a null map
				// switches to a JSON body, and a null JSON string sends an empty body.
				if (fields != null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					body = encode(fields).getBytes(CHARSET);
				} else {
					conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
					body = (req.getJsonParams() == null ? "" : req.getJsonParams()).getBytes(CHARSET);
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, tag + " http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole reply is collected as bytes and decoded only once at the end, so a
			// multi-byte character split across two 4096-byte reads is still decoded correctly.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String text = bytes.toString(CHARSET);
			LogUtil.i(TAG, tag + " reply " + text);
			// If the reply is not valid JSON for the result class, the parser throws and the catch
			// block returns null.
			return JSON.parseObject(text, netRequest.getResultClass());
		} catch (Exception e) {
			LogUtil.i(TAG, tag + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread, and is also called when result is null.
		callback.handle(tag, result);
	}

	/**
	 * Form-encodes the fields in the map's iteration order, with each key and value passed through
	 * URLEncoder. A null value keeps the key with an empty value, for example "a=1&b=". A null map
	 * gives an empty string.
	 */
	private static String encode(Map<String, String> fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}
}
