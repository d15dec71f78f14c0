/*
 * Stand-in for afinal's AjaxCallBack (the callback of an HTTP request). Written for this app from
 * its callers: every method has an empty default, so a caller overrides only what it needs.
 * FinalHttp calls them on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the full size in bytes (-1 when unknown); current: bytes held so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status code, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
