/*
 * Receives the results of a QQ login through the Tencent listener and of an Alibaba login, and
 * passes the user's identity to the subclass's getUserInfo. A QQ login takes two rounds: the first
 * response has no "nickname", so doComplete stores the token and openid in the Tencent instance
 * and requests the user info with this same object as listener. The second response carries the
 * nickname and is reported as type "QQ". setTencent must be called before the QQ callbacks arrive,
 * because both rounds read mTencent.
 */
package com.miterel.oauth;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrivik.utils.L;
import com.evrivik.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OAuthCallback implements IUiListener, LoginCallback {

	private Activity context;
	private Tencent mTencent;

	public OAuthCallback(Activity  context) {
		this.context = context;
	}

	public void setTencent(Tencent mTencent) {
		this.mTencent = mTencent;
	}

	@Override
	public  void onComplete(Object response) {
			L.i("onComplete");
			// Null and empty responses end the flow without reporting anything.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			try {
				if(jsonResponse!=null){
		            // The "nickname" key tells the user-info response apart from the login
		            // response.
		            if (jsonResponse.has("nickname")) {
		            	String name = jsonResponse.getString("nickname");
	        			String figureurl = jsonResponse.getString("figureurl_qq_2");
						getUserInfo("QQ", mTencent.getOpenId(), name, figureurl);
	        			return ;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			doComplete(jsonResponse);
	}

	private void doComplete(JSONObject  values) {
		L.i("doComplete");
		initOpenidAndToken(values);
		updateUserInfo();
	}

	private void updateUserInfo() {
		// No user info is requested unless initOpenidAndToken produced a valid session.
		if (mTencent != null && mTencent.isSessionValid()) {
			UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(this);
		}
	}

	@Override
	public void onError(UiError uiError) {

	}
    /**
     * The token and openid are stored only if all three values are non-empty; a missing key throws
     * a JSONException that is swallowed, leaving the Tencent instance unchanged.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

	@Override
	public void onSuccess(Session session) {
		T.showShort(context,"授权成功");
		// session.getUser()获取用户信息,授权及登录成功的回调信息
		User user = session.getUser();
		String id = user.id; // 用户在开发者平台的唯一身份ID,可空
		String avatarUrl = user.avatarUrl; // 用户头像
		String nick = user.nick; // 用户昵称
		L.i("id="+id+"nick="+nick+"avatarUrl="+avatarUrl);
		
		CookieSyncManager.getInstance().sync();
		String cookie=CookieManager.getInstance().getCookie("http://taobao.com");
		// The name is the text after the last '=' in the cookie string, so "a=1; nick=bob" gives
		// "bob"; with no '=' the index is -1 and the whole string is used.
		int index=cookie.lastIndexOf("=");
		String name=cookie.substring(index+1);
		L.i("name------------"+name);
		getUserInfo("taobao",id,name,avatarUrl);
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// The toast shows the numeric error code after the text.
		Toast.makeText(context, "取消授权" + errorCode, Toast.LENGTH_SHORT).show();
	}

	public abstract void getUserInfo(String type,String openId,String name,String headPic);
}
