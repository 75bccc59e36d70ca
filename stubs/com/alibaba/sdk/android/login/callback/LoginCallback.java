/* Stand-in for Alibaba's SDK (not served): the outcome of a Taobao login. */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
	void onSuccess(Session session);
	void onFailure(int code, String message);
}
