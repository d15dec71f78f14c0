package com.calravo.tenwords.vo;

import java.util.List;

/**
 * moreapp.php 的结果：推荐的应用列表
 */
public class ListAppInfo extends BaseVo {

	private List<AppInfo> list;

	public List<AppInfo> getList() {
		return list;
	}

	public void setList(List<AppInfo> list) {
		this.list = list;
	}
}
