/*
 * Hosts a WebView for the URL given to newInstance and connects its navigation to the hosting
 * activity. Links to the app's tab pages or the site root close the activity with a result code.
 * Links on QQ or Taobao hosts start that SDK's login with the LoginCallback made in onAttach. When
 * a login page finishes loading, a title bar with a back button is shown and isOauth is set; the
 * back key and that button hide the bar again while walking the page history.
 */
package com.evrivik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.evrivik.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.AppManager;
import com.evrivik.base.BaseFragment;
import com.evrivik.bean.User;
import com.evrivik.oauth.OAuthCallback;
import com.evrivik.utils.FastJsonUtil;
import com.evrivik.utils.L;
import com.tencent.tauth.Tencent;

/**
 * A simple {@link BaseFragment} subclass. Use the {@link ContentFragment#newInstance} factory method to create instances
 * of this fragment.
 */
public class ContentFragment extends BaseFragment implements BaseFragment.OnWebViewListen, View.OnKeyListener, View.OnClickListener {
	private TextView title;
	private View titleLayout, back;
	private static final String ARG_PARAM1 = "param1";
	private String mParam1;
	private Tencent mTencent;
	private OAuthCallback mOauthCallback;
	private WebView web;
	private boolean isServerSideLogin;
	/**
	 * Set only in onPageFinished; onKey reads it to hide the title bar before leaving a login
	 * page.
	 */
	private boolean isOauth = false;

	public ContentFragment() {
	}

	public static ContentFragment newInstance(String param1) {
		ContentFragment fragment = new ContentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Made here because its constructor needs the Activity, and onAttach runs before any page
		// can reach QQLogin or taobaoLogin.
		mOauthCallback = new LoginCallback(activity);
	}

	/**
	 * Receives the profile of a QQ or Taobao login. It only logs it.
	 */
	private class LoginCallback extends OAuthCallback {

		public LoginCallback(Activity context) {
			super(context);
		}

		@Override
		public void getUserInfo(String type, String id, String name, String avatarUrl) {
			L.i(TAG, "type=" + type + ",id=" + id + ",name=" + name + ",avatarUrl=" + avatarUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_content, container, false);
		titleLayout = v.findViewById(R.id.titleLayout);
		back = v.findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) v.findViewById(R.id.memberTitle);
		web = (WebView) v.findViewById(R.id.webView);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);

		// mParam1 is set in onCreate, which runs before onCreateView; without arguments it stays
		// null.
		web.loadUrl(mParam1);
		return v;
	}

	@Override
	public boolean onUrlLoading(WebView view, String url) {
		// Tab pages close this activity with a result that names the tab: MainActivity's
		// HOME_CODE, LIST_CODE, CART_CODE or MEMBER_CODE. The site root returns RESULT_OK. Login
		// hosts are tested with contains and only after these checks, so a tab page on such a
		// host still closes the activity.
		boolean flag = true;
		if (url.endsWith("index.html") && context != null) {
			context.setResult(MainActivity.HOME_CODE);
			context.finish();
		} else if (url.endsWith("list.html") && context != null) {
			context.setResult(MainActivity.LIST_CODE);
			context.finish();
		} else if ((url.endsWith("cart.html") || url.endsWith("cart-blank.html")) && context != null) {
			context.setResult(MainActivity.CART_CODE);
			context.finish();
		} else if (url.endsWith("my.html") && context != null) {
			context.setResult(MainActivity.MEMBER_CODE);
			context.finish();
		} else if ((url.endsWith("com/") || url.endsWith("com/m/")) && context != null) {
			context.setResult(Activity.RESULT_OK);
			context.finish();
		}  else if (url.contains("qq.com")) {
			QQLogin();
		}  else if (url.contains("taobao.com")) {
			taobaoLogin();
		} else if (url.contains("weibo.com")) {
			weiboLogin();
		} else {
			flag = false;
		}

		return flag;
	}


	@Override
	public void onProgressChanged(int newProgress) {


	}

	@Override
	public void onReceivedTitle(String title) {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Hosts are matched with contains, so a URL naming qq.com anywhere, even in its query,
		// counts as a login page; any other page hides the bar and clears isOauth.
		if (url.contains("qq.com")) {
			titleLayout.setVisibility(View.VISIBLE);
			title.setText("QQ登录");
			isOauth = true;
		} else if (url.contains("taobao.com")) {
			titleLayout.setVisibility(View.VISIBLE);
			title.setText("淘宝登录");
			isOauth = true;
		} else if (url.contains("weibo.com")) {
			titleLayout.setVisibility(View.VISIBLE);
			title.setText("微博登录");
			isOauth = true;
		} else {
			isOauth = false;
			titleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (v.getId()) {
			case R.id.webView:
				if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
					if (event.getAction() == KeyEvent.ACTION_UP) { // ACTION_UP 只
						// 调一次
						if (web.canGoBack()) {
							// The bar is hidden before going back; if the previous page is also on
							// a login host, its onPageFinished shows the bar again.
							if (isOauth) {
								titleLayout.setVisibility(View.GONE);
							}
							web.goBack(); // 后退
							flag = true;
						} else {
							// With no history the activity ends with RESULT_OK through AppManager,
							// and the false result leaves the key event unconsumed.
							context.setResult(Activity.RESULT_OK);
							AppManager.getInstance().finishActivity(context);
						}
					}
				}
			break;

		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Unlike the back key, this button does nothing when there is no history.
				if (web.canGoBack()) {
					titleLayout.setVisibility(View.GONE);
					web.goBack(); // 后退
				}
				break;
		}
	}

	public void QQLogin() {
		// A new Tencent instance is made for each QQ login link and handed to the callback before
		// login.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		mOauthCallback .setTencent(mTencent);
		// Login starts only with SSO support and no valid session; otherwise the link is still
		// taken by onUrlLoading but nothing opens.
		if (mTencent.isSupportSSOLogin(context) && !mTencent.isSessionValid()) {
			mTencent.login(this, "all", mOauthCallback );
		}
	}

	private void weiboLogin() {
	}

	private void taobaoLogin() {
		// Opens the Taobao login of the Alibaba SDK, reporting to the same callback as the QQ
		// login.
		AlibabaSDK.getService(LoginService.class).showLogin(context, mOauthCallback);
	}

	private User jsonUserInfo(String result) {
		return FastJsonUtil.jsonObjectFromInfo(result, User.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
