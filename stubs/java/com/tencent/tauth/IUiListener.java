/*
 * Stand-in for the QQ open SDK's IUiListener (the answer of login and user-info calls). Written
 * for this app from its callers.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
