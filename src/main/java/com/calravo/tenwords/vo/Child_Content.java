/*
 * A settings-row bean with no parent type, so unlike the reply beans it carries no status. Its two
 * strings and two ints are read and written only through the getters and setters.
 */
package com.calravo.tenwords.vo;

/**
 * 设置列表中的一项
 */
public class Child_Content {

	private String child_name;
	private String child_tv;
	private int child_icon;
	private int child_remind;

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getChild_tv() {
		return child_tv;
	}

	public void setChild_tv(String child_tv) {
		this.child_tv = child_tv;
	}

	public int getChild_icon() {
		return child_icon;
	}

	public void setChild_icon(int child_icon) {
		this.child_icon = child_icon;
	}

	public int getChild_remind() {
		return child_remind;
	}

	public void setChild_remind(int child_remind) {
		this.child_remind = child_remind;
	}
}
