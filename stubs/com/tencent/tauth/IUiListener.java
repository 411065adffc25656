// Stand-in for QQ's SDK, a sign-in service that no registry serves: how a login answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
