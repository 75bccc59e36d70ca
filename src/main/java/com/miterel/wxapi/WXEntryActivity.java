/*
 * Completes a WeChat login through a chain of asynchronous HTTP calls. Each call shows the
 * progress dialog and dismisses it on completion or failure. getUserInfo reads the profile for an
 * access token and openid. registerUser posts that profile to the open-login endpoint and stores
 * the returned member and session in the Session singleton. commitUserInfo then binds the push
 * userId and channelId to that session and closes the activity once the server answers. A failed
 * request only hides the dialog and leaves the activity open.
 */
package com.miterel.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.miterel.R;
import com.miterel.bean.User;
import com.miterel.constant.Session;
import com.miterel.utils.HttpUtils;
import com.miterel.utils.MapBuilder;
import com.miterel.view.CustomProgressDialog;

import java.util.Map;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
	public static final String TAG = "WXEntryActivity";
	public static final String AUTH_ATATE = "wx_auth_state";

	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * Built once in onCreate and shared by all three requests; each show is paired with a dismiss
	 * in that request's callbacks.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog = CustomProgressDialog.createDialog(this, false);
		progressDialog.setMessage(getString(R.string.alert_loading_msg));

		handleIntent(getIntent());
	}

	/**
	 * The token and openid are put into the query string as given, with no URL encoding.
	 */
	protected void getUserInfo(String access_Token, String openId) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		HttpUtils.doGetAsyn(this,
                "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ access_Token + "&openid=" + openId,
                new HttpUtils.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

                        JSONObject obj = JSONObject.parseObject(result);

                        // OpenId #OpenId
                        String openId = obj.getString("openid");
                        // 昵称 #nickname
                        String nickname = obj.getString("nickname");
                        // 头像 #headimgurl
                        String headUrl = obj.getString("headimgurl");
                        // Registration goes on only when the reply carries an openid, so a profile
                        // reply without one ends the chain here with the dialog hidden.
                        if (!TextUtils.isEmpty(openId)) {

                            registerUser(openId, nickname, headUrl);
                        }

					}

					@Override
					public void onRequestFail(String errorCode) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
	}

	protected void registerUser(String openId, String nickname, String headUrl) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		// The current session token is sent together with the profile, and loginType records which
		// provider the account came from.
		Map<String, Object> map = MapBuilder.create()
                .put("session", Session.getInstance().getToken())
                .put("openId", openId)
				.put("loginType", "weixin")
				.put("name", nickname).put("headUrl", headUrl).build();

        HttpUtils.doPostAsyn(this, "emc_passport/open_login", map,
                new HttpUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        User user = jsonMemberInfo(result);
                        if (user != null) {

                            // The reply carries either member/session or member_info/session_id; a
                            // non-null member selects the first pair. Login must come first,
                            // because commitUserInfo reads the token that Session now holds.
                            if (user.getMember() != null) {
                                Session.getInstance().login(user.getMember(),
                                        user.getSession());
                            } else {
                                Session.getInstance().login(
                                        user.getMember_info(),
                                        user.getSession_id());
                            }

                            // 用户信息提交
                            commitUserInfo(Session.getInstance().getToken());
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
					}
				});
	}

	/**
	 * Returns null when "result" is "fail"; any other value reads the "info" object into a User.
	 */
	protected User jsonMemberInfo(String result) {
        JSONObject object = JSONObject.parseObject(result);
        User user;
        if (object.getString("result").equals("fail")) {
            user = null;
        } else {
            JSONObject info = object.getJSONObject("info");
            user = JSONObject.parseObject(info.toString(), User.class);
        }
        return user;
    }

	/**
	 * 绑定百度推送的 userId 和 channelId
	 * 
	 * @param session
	 */
	protected void commitUserInfo(String session) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		// The push identifiers are read from stored values, and source tags the client platform
		// for the server.
		Map<String, Object> map = MapBuilder
                .create()
                .put("session", session)
                .put("userId", com.miterel.push.Utils.getUSER_ID(this))
                .put("channelId", com.miterel.push.Utils.getCHANNEL_ID(this))
                .put("source", "android")
                .build();

        HttpUtils
                .doPostAsyn(this, "emc_member/bind_baidu_user", map,
                        new HttpUtils.CallBack() {
                            @Override
                            public void onRequestComplete(String result) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

								// The activity closes only after the bind request completes; on
								// failure it stays open.
								finish();
							}

							@Override
							public void onRequestFail(String errorCode) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						});
	}

	private StringBuilder addParams(String code) {
		StringBuilder urls = new StringBuilder();
		urls.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
		urls.append("appid=" + APP_ID);
		urls.append("&secret=" + APP_SECRET);
		urls.append("&code=" + code);
		urls.append("&grant_type=authorization_code");
		return urls;
	}

	/**
	 * Both event-handler callbacks are empty, so requests and responses routed to this handler do
	 * nothing in this class.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

}
