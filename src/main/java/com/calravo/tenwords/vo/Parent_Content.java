package com.calravo.tenwords.vo;

import java.util.List;

/**
 * 设置列表中的一组
 */
public class Parent_Content {

	private int parent_icon;
	private String parent_name;
	private List<Child_Content> child_list;

	public int getParent_icon() {
		return parent_icon;
	}

	public void setParent_icon(int parent_icon) {
		this.parent_icon = parent_icon;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public List<Child_Content> getChild_list() {
		return child_list;
	}

	public void setChild_list(List<Child_Content> child_list) {
		this.child_list = child_list;
	}
}
