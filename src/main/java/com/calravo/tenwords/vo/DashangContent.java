package com.calravo.tenwords.vo;

/**
 * 小编打赏的文字和图标
 */
public class DashangContent extends BaseVo {

	private int tagid;
	private String dscontent;
	private String dstext;
	private String imgurl;

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getDscontent() {
		return dscontent;
	}

	public void setDscontent(String dscontent) {
		this.dscontent = dscontent;
	}

	public String getDstext() {
		return dstext;
	}

	public void setDstext(String dstext) {
		this.dstext = dstext;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
