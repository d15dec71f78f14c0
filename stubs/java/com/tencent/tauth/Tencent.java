/*
 * Stand-in for the QQ open SDK's Tencent (QQ sign-in). Written for this app from its callers; it
 * contacts no server. The first login makes a random id for this device (kept in the stand-in's
 * own SharedPreferences file "qq_signin_standin"); the openid is taken from it, so this device
 * always signs in as the same user. Login hands out an access token that is kept until logout
 * (or until it expires after 90 days) and completes at once: listener.onComplete gets
 * {"openid", "access_token", "expires_in"} before login returns.
 */
package com.tencent.tauth;

import java.util.UUID;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private static final String PREFS = "qq_signin_standin";
	private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

	private SharedPreferences prefs;
	private QQToken token;

	private Tencent(String appId, Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		token = new QQToken(appId);
		if (prefs.contains("access_token")) {
			token.setOpenId(prefs.getString("openid", null));
			token.setAccessToken(prefs.getString("access_token", null), prefs.getLong("expire_time", 0));
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (!isSessionValid()) {
			String device = prefs.getString("device_id", null);
			if (device == null) {
				device = UUID.randomUUID().toString();
			}
			String openId = device.replace("-", "").toUpperCase();
			String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			long expireTime = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
			prefs.edit().putString("device_id", device).putString("openid", openId)
					.putString("access_token", accessToken).putLong("expire_time", expireTime).commit();
			token.setOpenId(openId);
			token.setAccessToken(accessToken, expireTime);
		}
		Log.i("Tencent", "login (" + scope + ") as " + token.getOpenId());
		try {
			JSONObject response = new JSONObject();
			response.put("openid", token.getOpenId());
			response.put("access_token", token.getAccessToken());
			response.put("expires_in", (token.getExpireTime() - System.currentTimeMillis()) / 1000);
			listener.onComplete(response);
		} catch (org.json.JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}

	public void logout(Context context) {
		prefs.edit().remove("openid").remove("access_token").remove("expire_time").commit();
		token.setOpenId(null);
		token.setAccessToken(null, 0);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Login never leaves a screen open, so there is never a result to take. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public String getAccessToken() {
		return token.getAccessToken();
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null && token.getOpenId() != null
				&& token.getExpireTime() > System.currentTimeMillis();
	}
}
