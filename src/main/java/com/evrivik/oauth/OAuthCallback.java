/*
 * Turns a QQ login through the Tencent SDK or a Taobao login through the Alibaba SDK into one call
 * to the abstract getUserInfo(type, id, name, avatarUrl). For QQ, onComplete first gets the login
 * reply, which has no nickname, so doComplete stores its token and openid on mTencent and requests
 * the user info with this object as listener. That second reply returns to onComplete with a
 * nickname and yields getUserInfo("QQ", ...). setTencent must be called before any reply arrives,
 * since both steps use mTencent.
 */
package com.evrivik.oauth;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.evrivik.utils.L;
import com.evrivik.utils.T;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OAuthCallback implements IUiListener, LoginCallback {
	private Activity context;
	private Tencent mTencent;

	public OAuthCallback(Activity context) {
		this.context = context;
	}

	public void setTencent(Tencent mTencent) {
		this.mTencent = mTencent;
	}

	@Override
	public void onComplete(Object response) {
		L.i("onComplete=" + response);
		if (null == response) {
			// 返回为空
		} else {
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				// 返回为空
			} else {
				// If nickname is present but figureurl_qq_2 is missing, the JSONException is
				// caught and the reply falls through to doComplete.
				try {
					// 数据正常解析
					if (null != jsonResponse && jsonResponse.has("nickname")) {
						String name = jsonResponse.getString("nickname");
						String figureurl = jsonResponse.getString("figureurl_qq_2");
						getUserInfo("QQ", mTencent.getOpenId(), name, figureurl);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				doComplete(jsonResponse);
			}
		}
	}

	private void doComplete(JSONObject values) {
		L.i("doComplete=" + values.toString());
		initOpenidAndToken(values);
		updateUserInfo();
	}

	private void updateUserInfo() {
		// Without a valid session, for example when initOpenidAndToken stored nothing, no user
		// info request is made and getUserInfo is not reached.
		if (mTencent != null && mTencent.isSessionValid()) {
			UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(this);
		}
	}

	public abstract void getUserInfo(String type, String id, String name, String avatarUrl);

	@Override
	public void onError(UiError uiError) {

	}

	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// A missing key throws and is swallowed, and an empty value skips the update, so in
			// both cases mTencent keeps its previous token and openid.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSuccess(Session session) {
		T.showShort(context, "授权成功");
		User user = session.getUser();
		String id = user.id;
		String avatarUrl = user.avatarUrl;
		String nick = user.nick;
		L.i("id="+id + "nick=" + nick + "avatarUrl=" + avatarUrl);

		CookieSyncManager.getInstance().sync();
		String cookie = CookieManager.getInstance().getCookie("http://taobao.com");
		// 昵称取自cookie最后一个"="之后的内容
		int index = cookie.lastIndexOf("=");
		String name = cookie.substring(index + 1);
		L.i("name------------" + name);
		getUserInfo("taobao", id, name, avatarUrl);
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(context, "取消授权" + code, Toast.LENGTH_SHORT).show();
	}
}
