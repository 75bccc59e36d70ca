/* Stand-in for Umeng social (not served): takes the activity result of a platform's SSO login. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
