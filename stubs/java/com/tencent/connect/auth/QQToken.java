/*
 * Stand-in for the QQ open SDK's QQToken: the signed-in user's openid and access token. Written
 * for this app from its callers.
 */
package com.tencent.connect.auth;

public class QQToken {

	private String appId;
	private String openId;
	private String accessToken;
	/** When the access token stops being valid, in milliseconds since the epoch. */
	private long expireTime;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setAccessToken(String accessToken, long expireTime) {
		this.accessToken = accessToken;
		this.expireTime = expireTime;
	}
}
