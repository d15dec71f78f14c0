/*
 * A bean for one item of any channel, passed between screens through putSerializable and compared
 * by id plus typeID. BasePageActivity reads srcimg or thumbimg for the picture viewer and flips
 * isFav before storing a favourite. It also joins text and shareurl for plain-text shares and
 * sends typeID as tagid in share reports.
 */
package com.calravo.tenwords.vo;

import java.io.Serializable;

/**
 * 一条内容（十句话、十幅图、十糗事），由 Bundle 传递所以可序列化
 */
public class Content implements Serializable {

	/**
	 * Changing this value stops copies serialized under the old value from reading back.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private int typeID;
	private String text;
	private long share;
	private int comment;
	/**
	 * A blank or null srcimg makes the picture viewer fall back to thumbimg.
	 */
	private String srcimg;
	// 逗号分隔的缩略图地址
	private String thumbimg;
	private int gif;
	/**
	 * 1 means favourited and 0 means not; handleMessage case 22 flips it before case 23 adds or
	 * removes the database row.
	 */
	private int isFav;
	private String shareurl;
	// 逗号分隔的 0/1，与 thumbimg 一一对应
	private String isGif;
	private int datetime;
	// 未读回复数
	private int bn;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getShare() {
		return share;
	}

	public void setShare(long share) {
		this.share = share;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public String getSrcimg() {
		return srcimg;
	}

	public void setSrcimg(String srcimg) {
		this.srcimg = srcimg;
	}

	public String getThumbimg() {
		return thumbimg;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public int getGif() {
		return gif;
	}

	public void setGif(int gif) {
		this.gif = gif;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getIsGif() {
		return isGif;
	}

	public void setIsGif(String isGif) {
		this.isGif = isGif;
	}

	public int getDatetime() {
		return datetime;
	}

	public void setDatetime(int datetime) {
		this.datetime = datetime;
	}

	public int getBn() {
		return bn;
	}

	public void setBn(int bn) {
		this.bn = bn;
	}

	/**
	 * 同一频道下 id 相同即为同一条内容（收藏列表用 contains 判断）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Content)) {
			return false;
		}
		Content other = (Content) o;
		// Only id and typeID count, so a copy with a different isFav or text still equals the
		// original.
		return id == other.id && typeID == other.typeID;
	}

	@Override
	public int hashCode() {
		// Folds the long id into an int as Long.hashCode does, then mixes in typeID. For example,
		// id 5 and typeID 2 give 5*31+2 = 157. Equal objects hash alike because both methods use
		// only id and typeID.
		return (int) (id ^ (id >>> 32)) * 31 + typeID;
	}
}
