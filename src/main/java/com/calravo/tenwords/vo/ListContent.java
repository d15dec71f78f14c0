package com.calravo.tenwords.vo;

import java.util.List;

/**
 * index.php 的结果：当天的十条内容
 */
public class ListContent extends BaseVo {

	private int isShowAD;
	private List<Content> list;
	private User user;
	private int tagfocus;

	public int getIsShowAD() {
		return isShowAD;
	}

	public void setIsShowAD(int isShowAD) {
		this.isShowAD = isShowAD;
	}

	public List<Content> getList() {
		return list;
	}

	public void setList(List<Content> list) {
		this.list = list;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getTagfocus() {
		return tagfocus;
	}

	public void setTagfocus(int tagfocus) {
		this.tagfocus = tagfocus;
	}
}
