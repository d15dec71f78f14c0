package com.calravo.tenwords.vo;

/**
 * 测试题的一个选项
 */
public class Option {

	private String ocontent;

	public String getOcontent() {
		return ocontent;
	}

	public void setOcontent(String ocontent) {
		this.ocontent = ocontent;
	}
}
