package com.calravo.tenwords.net;

import com.calravo.tenwords.vo.MyRequest;

/**
 * A request with its method and the class the reply is parsed into.
 * isGet true: GET, the Map fields as a query string; false: POST (form fields or a JSON body).
 */
public class NetRequest {

	private MyRequest request;
	private boolean isGet;
	private Class<?> resultClass;

	public NetRequest(MyRequest request, boolean isGet, Class<?> resultClass) {
		this.request = request;
		this.isGet = isGet;
		this.resultClass = resultClass;
	}

	public MyRequest getRequest() {
		return request;
	}

	public boolean isGet() {
		return isGet;
	}

	public Class<?> getResultClass() {
		return resultClass;
	}
}
