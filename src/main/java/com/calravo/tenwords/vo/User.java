package com.calravo.tenwords.vo;

/**
 * index.php 返回的匿名用户
 */
public class User {

	private long uid;
	private String nickname;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
