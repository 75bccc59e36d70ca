/* Stand-in for Tencent's QQ SDK (not served): the answer of a QQ call. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
	void onError(UiError error);
}
