/* Stand-in for Alibaba's SDK (not served): serves its login service. */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;

public class AlibabaSDK {
	private static final LoginService loginService = new LoginService();

	public static <T> T getService(Class<T> type) {
		return type.cast(loginService);
	}
}
