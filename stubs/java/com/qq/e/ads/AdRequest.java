/*
 * Stand-in for the GDT ad SDK's AdRequest. Written for this app from its callers: it only holds
 * the refresh interval (seconds; 0 means no rotation).
 */
package com.qq.e.ads;

public class AdRequest {

	private int refresh;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}
}
