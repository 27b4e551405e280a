/*
 * Stand-in (stubs/) for the QQ sign-in SDK's callback.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
