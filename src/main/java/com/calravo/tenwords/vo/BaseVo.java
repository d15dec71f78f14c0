/*
 * The base of the reply beans, parsed on its own for the ad-click report.
 */
package com.calravo.tenwords.vo;

/**
 * 服务器返回的基本结果，status 为 0 表示成功
 */
public class BaseVo {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
