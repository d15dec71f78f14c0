/*
 * Stand-in for the QQ open SDK's UserInfo (reads the signed-in user's QQ profile). Written for
 * this app from its callers; it contacts no server. getUserInfo answers at once with the
 * stand-in's own default profile; the figure URLs point at placeholder images on the stub server.
 */
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		try {
			JSONObject profile = new JSONObject();
			profile.put("ret", 0);
			profile.put("nickname", "QQ用户");
			profile.put("gender", "男");
			profile.put("figureurl", "http://api.example/img/qq_figure_30.png");
			profile.put("figureurl_1", "http://api.example/img/qq_figure_50.png");
			profile.put("figureurl_2", "http://api.example/img/qq_figure_100.png");
			listener.onComplete(profile);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
