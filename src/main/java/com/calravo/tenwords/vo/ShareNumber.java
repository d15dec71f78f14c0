package com.calravo.tenwords.vo;

/**
 * 当天的分享次数
 */
public class ShareNumber extends BaseVo {

	private int shareok;

	public int getShareok() {
		return shareok;
	}

	public void setShareok(int shareok) {
		this.shareok = shareok;
	}
}
