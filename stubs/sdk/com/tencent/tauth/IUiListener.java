// Stand-in for the QQ (Tencent Open) SDK (not served by any registry): the outcome of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
