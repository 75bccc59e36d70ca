/*
 * Stand-in for Alibaba's Taobao login (not served). Nobody is signed in unless a test's own call
 * has signed an account in: then showLogin answers with its session, else the login fails.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {
	public static final int NO_ACCOUNT = -1;
	private static Session session;

	public static void signIn(Session account) {
		session = account;
	}

	public void showLogin(Activity activity, LoginCallback callback) {
		if (session == null) {
			callback.onFailure(NO_ACCOUNT, "no Taobao account signed in");
		} else {
			callback.onSuccess(session);
		}
	}
}
