/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener. Written for this app from its callers.
 * updateStatus: 0 a newer version (updateInfo holds it), 1 none, 2 not on Wi-Fi, 3 the update
 * server did not answer.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
