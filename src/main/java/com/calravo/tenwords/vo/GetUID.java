package com.calravo.tenwords.vo;

/**
 * login.php 的结果
 */
public class GetUID extends BaseVo {

	private long uid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
