/*
 * The reply to the source.html request (tag 8). BasePageActivity.handle ignores a null for tag 8,
 * so a failed lookup never starts another checkUrl.
 */
package com.calravo.tenwords.vo;

/**
 * source.html 的结果：新的服务器地址
 */
public class ChangeHost extends BaseVo {

	private String source;
	private String target;
	private int usedefault;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getUsedefault() {
		return usedefault;
	}

	public void setUsedefault(int usedefault) {
		this.usedefault = usedefault;
	}
}
