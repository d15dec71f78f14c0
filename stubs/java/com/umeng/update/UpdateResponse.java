/*
 * Stand-in for the Umeng update SDK's UpdateResponse: the latest version the update server
 * reports. Written for this app from its callers.
 */
package com.umeng.update;

public class UpdateResponse {
	/** The version name, e.g. "1.1". */
	public String version;
	public String updateLog;
	public int versionCode;
}
