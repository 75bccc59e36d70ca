/*
 * Stand-in for Tencent's QQ SDK (not served); it is its own QQ client. Nobody is signed in unless
 * a test's own call has signed an account in: then login answers with its token, and UserInfo
 * with its profile; else both answer with an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static Map<String, Object> account;
	private static Map<String, Object> profile;
	private String accessToken;
	private long expiresAt;
	private String openId;

	public static void signIn(String openId, String accessToken, String expiresIn, String nickname, String figureUrl) {
		account = new HashMap<String, Object>();
		account.put("openid", openId);
		account.put("access_token", accessToken);
		account.put("expires_in", expiresIn);
		profile = new HashMap<String, Object>();
		profile.put("ret", 0);
		profile.put("nickname", nickname);
		profile.put("figureurl_qq_2", figureUrl);
	}

	public static void signOut() {
		account = null;
		profile = null;
	}

	/** The profile of the signed-in account, if the token is its token. */
	public static JSONObject profileFor(QQToken token) {
		if (account == null || !account.get("access_token").equals(token.getAccessToken())) {
			return null;
		}
		return new JSONObject(profile);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return true;
	}

	public void login(Fragment fragment, String scope, IUiListener listener) {
		if (account == null) {
			listener.onError(new UiError(-1, "no QQ account signed in"));
		} else {
			listener.onComplete(new JSONObject(account));
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public QQToken getQQToken() {
		return new QQToken(accessToken);
	}
}
