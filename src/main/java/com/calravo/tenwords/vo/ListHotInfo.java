package com.calravo.tenwords.vo;

import java.util.List;

/**
 * hot.php 的结果：精选的横幅和一页文章
 */
public class ListHotInfo extends BaseVo {

	private int page;
	private List<HotInfo> topbanner;
	private List<HotInfo> contentList;
	private int pullFalg;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<HotInfo> getTopbanner() {
		return topbanner;
	}

	public void setTopbanner(List<HotInfo> topbanner) {
		this.topbanner = topbanner;
		mark(topbanner, 0);
	}

	public List<HotInfo> getContentList() {
		return contentList;
	}

	public void setContentList(List<HotInfo> contentList) {
		this.contentList = contentList;
		mark(contentList, 1);
	}

	public int getPullFalg() {
		return pullFalg;
	}

	public void setPullFalg(int pullFalg) {
		this.pullFalg = pullFalg;
	}

	private static void mark(List<HotInfo> infos, int kind) {
		if (infos != null) {
			for (HotInfo info : infos) {
				info.setKind(kind);
			}
		}
	}
}
