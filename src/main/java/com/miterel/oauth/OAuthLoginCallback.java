/*
 * Receives the Umeng authorization result for a QQ or Weibo login and the Alibaba login result,
 * and hands each user's identity to the subclass's getUserInfo. When Umeng authorization returns a
 * non-empty uid, a progress dialog is shown on the BaseActivity context and the platform profile
 * is requested. The profile callback closes the dialog and reports the platform name, uid, screen
 * name and avatar URL. setmController must be called before onComplete runs, because the profile
 * request goes through mController. The context must be a BaseActivity for the dialog calls to
 * work.
 */
package com.miterel.oauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.evrivik.base.BaseActivity;
import com.evrivik.utils.L;
import com.evrivik.utils.T;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class OAuthLoginCallback implements SocializeListeners.UMAuthListener,LoginCallback {



	private Context context;
	private UMSocialService mController;

	public OAuthLoginCallback(Context context) {
		this.context = context;
	}

	public void setmController(UMSocialService mController) {
		this.mController = mController;
	}
	/* (non-Javadoc)
	 * @see com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener#onStart(com.umeng.socialize.bean.SHARE_MEDIA)
	 */
	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener#onComplete(android.os.Bundle, com.umeng.socialize.bean.SHARE_MEDIA)
	 */
	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// A missing or empty uid counts as failure: a toast is shown and no profile is
			// requested.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				Toast.makeText(context, "授权成功.", Toast.LENGTH_SHORT).show();
				if (context !=null) {
					((BaseActivity)context).showDialog();
				}
				//uid不为空，获取用户信息
				mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {
					@Override
		            public void onStart() {
						Toast.makeText(context, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
		            }
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The dialog is closed before the status is checked, so it goes away
						// whether or not the fetch succeeded.
						if (context !=null) {
							((BaseActivity)context).dismissDialog();
						}
						// The user is reported only for the success status with a non-null map;
						// any other status is just logged.
						if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
							// A debug dump is built with one "key=value" line per entry, ending in
							// CRLF, and it is logged after the user is reported.
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								sb.append(key + "=" + info.get(key) + "\r\n");
							}

							// The platform enum's string is passed as the type, together with the
							// screen_name and profile_image_url fields; a missing one is "".
							getUserInfo(platform.toString(), value.getString("uid"), Objects.toString(info.get("screen_name"), ""), Objects.toString(info.get("profile_image_url"), ""));

							L.d("TestData", sb.toString());
						} else {
							L.d("TestData","发生错误：" + status);
						}
					}
				});
			} else {
				Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			}
	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener#onError(com.umeng.socialize.exception.SocializeException, com.umeng.socialize.bean.SHARE_MEDIA)
	 */
	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {

	}

	/* (non-Javadoc)
	 * @see com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener#onCancel(com.umeng.socialize.bean.SHARE_MEDIA)
	 */
	@Override
	public void onCancel(SHARE_MEDIA platform) {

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
		// The name is the text after the last '=', so a cookie ending in "nick=amy" gives "amy";
		// if there is no '=', the index is -1 and the whole cookie string is used.
		int index=cookie.lastIndexOf("=");
		String name=cookie.substring(index+1);
		L.i("name------------"+name);
		getUserInfo("taobao",id,name,avatarUrl);
	}

	/**
	 * Alibaba login failures are ignored here, with no toast or report.
	 */
	@Override
	public void onFailure(int errorCode, String message) {
	}
	public abstract void getUserInfo(String type,String openId,String name,String headPic);
}
