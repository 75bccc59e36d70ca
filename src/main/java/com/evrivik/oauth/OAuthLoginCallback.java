/*
 * Turns a Umeng social login (QQ, WeChat or Sina Weibo) or an Alibaba Taobao login into one of two
 * abstract outcomes, getUserInfoSuccess or getUserInfoFail. A Umeng authorization that returns a
 * uid shows the activity's dialog and asks mController for the profile. The inner listener hides
 * the dialog and maps the reply to a type, uid, name and avatar. An error, a cancel, a missing
 * uid, a failed status or a Taobao failure each end in getUserInfoFail. setmController must be
 * called before onComplete.
 */
package com.evrivik.oauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.evrivik.base.BaseActivity;
import com.evrivik.utils.L;
import com.evrivik.utils.T;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class OAuthLoginCallback implements SocializeListeners.UMAuthListener, LoginCallback {
	private Context context;
	private UMSocialService mController;

	public OAuthLoginCallback(Context context) {
		this.context = context;
	}

	public void setmController(UMSocialService mController) {
		this.mController = mController;
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA share_media) {
		if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
			// A non-null context must be a BaseActivity, since it is cast both to show and later
			// to dismiss the dialog.
			if (context != null) {
				((BaseActivity) context).showDialog();
			}
			// The uid from the authorization bundle, not from the profile, becomes the id passed
			// to getUserInfoSuccess.
			mController.getPlatformInfo(context, share_media, new SocializeListeners.UMDataListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(int status, Map<String, Object> info) {
					if (context != null) {
						((BaseActivity) context).dismissDialog();
					}
					if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
						// sb collects every key=value pair of info, each ended by CRLF, and is
						// used only in the L.i call below.
						StringBuilder sb = new StringBuilder();
						Set<String> keys = info.keySet();
						for (String key : keys) {
							sb.append(key + "=" + info.get(key) + "\r\n");
						}

						// A platform other than the three checked leaves type as "".
						String type = "";
						if (share_media.equals(SHARE_MEDIA.QQ)) {
							type = "qq";
						} else if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
							type = "wechat";
						} else if (share_media.equals(SHARE_MEDIA.SINA)) {
							type = "weibo";
						}
						// The field names are picked by share_media.toString() equal to "weixin",
						// not by the enum check above. The WeChat branch reads nickname and
						// headimgurl, the others screen_name and profile_image_url. A missing field
						// gives "".
						if (share_media.toString().equals("weixin")) {
							getUserInfoSuccess(type, value.getString("uid"),
									Objects.toString(info.get("nickname"), ""), Objects.toString(info.get("headimgurl"), ""));
						} else {
							getUserInfoSuccess(type, value.getString("uid"),
									Objects.toString(info.get("screen_name"), ""), Objects.toString(info.get("profile_image_url"), ""));
						}
						L.i("TestData", sb.toString());
					} else {
						L.e("TestData", "发生错误：" + status);
						getUserInfoFail();
					}
				}
			});
		} else {
			getUserInfoFail();
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA share_media) {
		getUserInfoFail();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		getUserInfoFail();
	}

	@Override
	public void onSuccess(Session session) {
		T.showShort(context, "授权成功");
		User user = session.getUser();
		String id = user.id;
		String avatarUrl = user.avatarUrl;
		String nick = user.nick;
		L.i("id=" + id + "nick=" + nick + "avatarUrl=" + avatarUrl);

		CookieSyncManager.getInstance().sync();
		String cookie = CookieManager.getInstance().getCookie("http://taobao.com");
		// 昵称取自cookie最后一个"="之后的内容
		int index = cookie.lastIndexOf("=");
		String name = cookie.substring(index + 1);
		L.i("name------------" + name);
		getUserInfoSuccess("taobao", id, name, avatarUrl);
	}

	@Override
	public void onFailure(int i, String s) {
		getUserInfoFail();
	}

	public abstract void getUserInfoSuccess(String type, String uid, String name, String avatarUrl);
	public abstract void getUserInfoFail();
}
