/*
 * A plain bean for one reply kept in a Comment's alist, with a getter and setter for every field
 * so it can be filled by property name. The a- and b-prefixed names and isdel are used exactly as
 * they stand.
 */
package com.calravo.tenwords.vo;

/**
 * 评论下的一条回复
 */
public class AList {

	private long auid;
	private long subcommentid;
	private int isdel;
	private String anickName;
	private String bnickName;
	private String atext;

	public long getAuid() {
		return auid;
	}

	public void setAuid(long auid) {
		this.auid = auid;
	}

	public long getSubcommentid() {
		return subcommentid;
	}

	public void setSubcommentid(long subcommentid) {
		this.subcommentid = subcommentid;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public String getAnickName() {
		return anickName;
	}

	public void setAnickName(String anickName) {
		this.anickName = anickName;
	}

	public String getBnickName() {
		return bnickName;
	}

	public void setBnickName(String bnickName) {
		this.bnickName = bnickName;
	}

	public String getAtext() {
		return atext;
	}

	public void setAtext(String atext) {
		this.atext = atext;
	}
}
