/*
 * A bean for one comment and for the commentadd.php reply. One type therefore holds the BaseVo
 * status, reqid and msg alongside the comment's own fields, with its replies kept in alist as
 * AList items.
 */
package com.calravo.tenwords.vo;

import java.util.List;

/**
 * 一条评论（也是 commentadd.php 的结果）
 */
public class Comment extends BaseVo {

	private int reqid;
	private String msg;
	private Long commentid = 0L; // 0 for the section rows, which have no id
	private long uid;
	private String nickName;
	private String text;
	private int floor;
	private int top;
	private int isdel;
	/**
	 * Stays null until set; nothing here creates an empty list.
	 */
	private List<AList> alist;

	public int getReqid() {
		return reqid;
	}

	public void setReqid(int reqid) {
		this.reqid = reqid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * This returns a boxed Long and setCommentid accepts null, so check for null before unboxing
	 * and compare values with equals.
	 */
	public Long getCommentid() {
		return commentid;
	}

	public void setCommentid(Long commentid) {
		this.commentid = commentid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public List<AList> getAlist() {
		return alist;
	}

	public void setAlist(List<AList> alist) {
		this.alist = alist;
	}
}
