/*
 * Runs a third-party login and exchanges the result for a server session. The caller passes a
 * "url" extra, and a substring of it picks the provider: WeChat, QQ or Sina through the Umeng
 * social service, or Taobao through the Alibaba login service. When the callback delivers the
 * user's info, it is posted to the open_login endpoint. On success the returned session id is
 * stored in UrlConstant.SESS_ID and handed back as a "?sess_id=" query with RESULT_OK. The
 * progress dialog shown at the start is dismissed on every callback path.
 */
package com.evrivik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.evrivik.R;
import com.evrivik.base.BaseActivity;
import com.evrivik.constant.UrlConstant;
import com.evrivik.oauth.OAuthLoginCallback;
import com.evrivik.utils.HttpUtils;
import com.evrivik.utils.L;
import com.evrivik.utils.MapBuilder;
import com.squareup.okhttp.Request;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	
	private String url;
	private WebView webView;
	private String TAG = getClass().getSimpleName();
	
	private LoginCallback mLoginCallback = null;
	
	private UMSocialService mController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		webView = (WebView) findViewById(R.id.webview_login);
		mLoginCallback = new LoginCallback(this);
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		Bundle extras = getIntent().getExtras();
		// Expects the intent to carry extras with a non-null "url"; without them this line or the
		// contains checks below throw.
		url = extras.getString("url");
		
		// The callback needs the controller before authorization starts.
		mLoginCallback.setmController(mController);
		showDialog();
		// Checks run in order and the first match wins. A url that matches none starts no login
		// and leaves the dialog showing.
		if (url.contains("weixin")) {
			mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, mLoginCallback);
		} else if (url.contains("qq.com")) {
			mController.doOauthVerify(this, SHARE_MEDIA.QQ, mLoginCallback);
		} else if (url.contains("weibo.com")) {
			mController.doOauthVerify(this, SHARE_MEDIA.SINA, mLoginCallback);
		} else if (url.contains("taobao.com")) {
			AlibabaSDK.getService(LoginService.class).showLogin(this, mLoginCallback);
		}
	}
	
	
	private class LoginCallback extends OAuthLoginCallback{

		public LoginCallback(Context context) {
			super(context);
		}

		@Override
		public void getUserInfoSuccess(String type, String openId, String name,
				String headPic) {
			L.i("type="+type+",openId="+openId+",name="+name+"headPic="+headPic);
			// Field names sent to open_login; type and openId come from the provider through
			// OAuthLoginCallback.
			Map<String, String> params = MapBuilder.create().put("login_type", type)
					.put("openid", openId).put("headimgurl", headPic).put("nickname", name).build();
			HttpUtils.okHttpPostRequest(UrlConstant.HOST + "index.php/api/appapi/open_login", params, LoginActivity.this, new HttpUtils.CallBack() {
				
				@Override
				public void onRequestComplete(String result) {
					dismissDialog();
					L.i(TAG,"result="+result);
					try {
						JSONObject object = new JSONObject(result);
						// The server signals success with result "success" and puts the session id
						// in "data"; any other result shows its "msg" and leaves this screen open.
						if(object.getString("result").equals("success")){
							UrlConstant.SESS_ID = object.getString("data");
							Intent intent = new Intent();
							// The caller receives only the query suffix, not a full URL.
							intent.putExtra("url", "?sess_id="+UrlConstant.SESS_ID);
							setResult(RESULT_OK, intent);
							finish();
						}else{
							Toast(object.getString("msg"));
						}
					} catch (JSONException e) {
						// Malformed JSON shows a toast but does not finish, unlike a network
						// failure.
						Toast("json数据异常");
					}
				}
				
				@Override
				public void onRequestFail(Request request) {
					dismissDialog();
					Toast("请求数据失败，请检查网络连接");
					finish();
					L.i(TAG,"request="+request.body().toString());
				}
			});
		}

		@Override
		public void getUserInfoFail() {
			dismissDialog();
			Toast("授权失败");
			finish();
		}
	}
	
}
