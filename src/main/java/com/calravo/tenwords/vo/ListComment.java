package com.calravo.tenwords.vo;

import java.util.List;

/**
 * commentlist.php 的结果：一页评论
 */
public class ListComment extends BaseVo {

	private long page;
	private int totalfloor;
	private List<Comment> list;
	private List<Comment> hotlist;
	private List<Comment> mylist;

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public int getTotalfloor() {
		return totalfloor;
	}

	public void setTotalfloor(int totalfloor) {
		this.totalfloor = totalfloor;
	}

	public List<Comment> getList() {
		return list;
	}

	public void setList(List<Comment> list) {
		this.list = list;
	}

	public List<Comment> getHotlist() {
		return hotlist;
	}

	public void setHotlist(List<Comment> hotlist) {
		this.hotlist = hotlist;
	}

	public List<Comment> getMylist() {
		return mylist;
	}

	public void setMylist(List<Comment> mylist) {
		this.mylist = mylist;
	}
}
