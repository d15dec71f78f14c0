package com.calravo.tenwords.vo;

/**
 * 闪屏图片及其显示时段
 */
public class SplashPicContent extends BaseVo {

	private String fromtime;
	private String totime;
	private String imgurl;

	public String getFromtime() {
		return fromtime;
	}

	public void setFromtime(String fromtime) {
		this.fromtime = fromtime;
	}

	public String getTotime() {
		return totime;
	}

	public void setTotime(String totime) {
		this.totime = totime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
