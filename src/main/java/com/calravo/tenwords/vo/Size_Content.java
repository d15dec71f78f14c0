package com.calravo.tenwords.vo;

/**
 * 列表中图片的尺寸
 */
public class Size_Content {

	private int pic_width;
	private int pic_height;

	public int getPic_width() {
		return pic_width;
	}

	public void setPic_width(int pic_width) {
		this.pic_width = pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public void setPic_height(int pic_height) {
		this.pic_height = pic_height;
	}
}
