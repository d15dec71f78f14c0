package com.calravo.tenwords.vo;

import java.util.Map;

/**
 * One server request: host + path, with either form/query fields (a Map) or a JSON string body.
 */
public class MyRequest {

	private String host;
	private String path;
	private Map<String, String> params;
	private String jsonParams;

	public MyRequest(String host, String path, Map<String, String> params) {
		this.host = host;
		this.path = path;
		this.params = params;
	}

	public MyRequest(String host, String path, String jsonParams) {
		this.host = host;
		this.path = path;
		this.jsonParams = jsonParams;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	/** the fields, or null when the request carries a JSON string */
	public Map<String, String> getParams() {
		return params;
	}

	/** the JSON string, or null when the request carries fields */
	public String getJsonParams() {
		return jsonParams;
	}

	public String getUrl() {
		return (host == null ? "" : host) + (path == null ? "" : path);
	}

	@Override
	public String toString() {
		return "MyRequest [url=" + getUrl() + ", params=" + (params != null ? params : jsonParams) + "]";
	}
}
