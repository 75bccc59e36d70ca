/* Stand-in for Alibaba's SDK (not served): a signed-in Taobao session. */
package com.alibaba.sdk.android.session.model;

public class Session {
	private final User user;

	public Session(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
