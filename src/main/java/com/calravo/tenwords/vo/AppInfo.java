/*
 * A bean for one recommended app or promotion. It extends BaseVo, so the same object also carries
 * the reply's status. Each field has a plain getter and setter, and nothing here checks or
 * combines url with loadurl.
 */
package com.calravo.tenwords.vo;

/**
 * 推荐的应用或活动（横幅、侧栏、弹窗）
 */
public class AppInfo extends BaseVo {

	private String url;
	private String title;
	private String loadurl;
	private int type;
	private String size;
	/** a line about the app (the pop-up's text) */
	private String text;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLoadurl() {
		return loadurl;
	}

	public void setLoadurl(String loadurl) {
		this.loadurl = loadurl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
