package com.calravo.tenwords.vo;

/**
 * “与我相关”的未读条数
 */
public class IdoContent extends BaseVo {

	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
