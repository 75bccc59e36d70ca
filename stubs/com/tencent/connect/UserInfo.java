/* Stand-in for Tencent's QQ SDK (not served): the profile of the account a token belongs to. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject profile = Tencent.profileFor(token);
		if (profile == null) {
			listener.onError(new UiError(-1, "token of no signed-in account"));
		} else {
			listener.onComplete(profile);
		}
	}
}
