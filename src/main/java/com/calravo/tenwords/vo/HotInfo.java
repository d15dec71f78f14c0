package com.calravo.tenwords.vo;

/**
 * 精选中的一篇文章（顶部横幅或列表项）
 */
public class HotInfo {

	private long wid;
	private String imgurl;
	private int imgwidth;
	private int imgheight;
	private String title;
	private String datetime;
	private long share;
	private String contentUrl;
	private String shareurl;
	// 0 顶部横幅，1 列表文章（由 ListHotInfo 标记，DatabaseUtil 按它分开存取）
	private int kind;

	public long getWid() {
		return wid;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public long getShare() {
		return share;
	}

	public void setShare(long share) {
		this.share = share;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * 同一篇文章 wid 相同（下拉和加载更多时用 contains 去重）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HotInfo)) {
			return false;
		}
		return wid == ((HotInfo) o).wid;
	}

	@Override
	public int hashCode() {
		return (int) (wid ^ (wid >>> 32));
	}
}
