/*
 * Shows the member web page (always UrlConstant.MEMBER_URL) in a WebView and turns some of its
 * link clicks into app actions. Links to the app's other main pages switch the host MainActivity's
 * tab, and links to QQ, Taobao or Weibo start a native login instead of opening the page. This
 * fragment registers itself as the web listener before initWebView configures the view, so
 * onUrlLoading and the page callbacks below reach it. Both login paths share one lazily built
 * LoginCallback, and the QQ and Weibo paths also share one UMSocialService; onDetach clears both.
 */
package com.miterel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.miterel.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.BaseFragment;
import com.evrivik.constant.UrlConstant;
import com.miterel.oauth.OAuthLoginCallback;
import com.evrivik.utils.L;

public class MemberFragment extends BaseFragment implements BaseFragment.OnWebViewListen,View.OnClickListener,View.OnKeyListener {
	private static final String ARG_PARAM1 = "param1";
	private WebView web;
	private String mParam1;

	private View titleLayout;
	private View back;
	private TextView title;
	private Tencent mTencent;
	private boolean isOauth=false;

	/**
	 * The URL is stored in the arguments and read back into mParam1 by onCreate, but onCreateView
	 * loads the member constant rather than this value.
	 */
	public static MemberFragment newInstance(String url) {
		MemberFragment fragment = new MemberFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, url);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_member, null);

		titleLayout = v.findViewById(R.id.titleLayout);
		back = v.findViewById(R.id.back);
		back.setOnClickListener(this);

		title = (TextView) v.findViewById(R.id.memberTitle);

		web = (WebView) v.findViewById(R.id.webView_member);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		web.loadUrl(UrlConstant.MEMBER_URL);

	    return v;
	}

    @Override
	public boolean onUrlLoading(WebView view, String url) {
		boolean is=false;
		// The checks run in order and the first match wins, so a URL containing both "index.html"
		// and "qq.com" only selects tab 0; every matched case returns true and any other URL
		// returns false.
		if(url.contains("index.html")){
    		 ((MainActivity)context).setChecked(0,true);
			is=true;
    	}else if(url.contains("school.html")){
    		 ((MainActivity)context).setChecked(1,true);
			is=true;
		}else if(url.contains("list.html")){
    		((MainActivity)context).setChecked(2,true);
  			is=true;
     	}else if(url.contains("cart.html") || url.endsWith("cart-blank.html")){
  			((MainActivity)context).setChecked(3,true);
  			is=true;
     	}else if(url.contains("qq.com")){
			title.setText("QQ登录");
			initOauthLogin(SHARE_MEDIA.QQ);
   			is=true;
    	}else if(url.contains("taobao.com")){
			title.setText("淘宝登录");
			// Created once and reused by initOauthLogin; this Taobao path does not attach the
			// Umeng controller to it.
			if(mLoginCallback == null){
				mLoginCallback = new LoginCallback(context);
			}
			AlibabaSDK.getService(LoginService.class).showLogin(context, mLoginCallback);
			is=true;
     	}else if(url.contains("weibo.com")){
			title.setText("微博登录");
     		initOauthLogin(SHARE_MEDIA.SINA);
  			is=true;
     	}
		return is;
	}


	private LoginCallback mLoginCallback = null;
	private UMSocialService mController = null;
		/**
		 * The callback and controller are each created once, and the controller is handed to the
		 * callback before doOauthVerify starts, because the callback's onComplete uses it to fetch
		 * the platform profile.
		 */
		public void initOauthLogin(SHARE_MEDIA share_media) {
			if(mLoginCallback == null){
				mLoginCallback = new LoginCallback(context);
			}
			
			if(mController == null){
				mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			}

			mLoginCallback.setmController(mController);
	        mController.doOauthVerify(context, share_media, mLoginCallback);
		}


	@Override
	public void onDetach() {
	    super.onDetach();
	    // Dropping both lets the next login build them again with the context of the activity
	    // attached at that time.
	    mController=null;
	    mLoginCallback=null;
	}
	
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean is=false;
		 switch (v.getId()) {
		 case R.id.webView_member:
				// Only the key-up half of a back press is handled, so one press steps back one
				// page; true (consumed) is returned only when there was history, and MainActivity
				// is told which case happened.
				if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP)) {
					if(web.canGoBack()){
						web.goBack();
						((MainActivity)context).setIsCanBack(true);
						is = true;
					}else{
						((MainActivity)context).setIsCanBack(false);
					}
				}
				break;
		 }
		return is;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
    		// With no history the button does nothing.
    		if(web.canGoBack()){
    			web.goBack();
    		}
			break;

		default:
			break;
		}
	}

	private class LoginCallback extends OAuthLoginCallback {

		public LoginCallback(Context context) {
			super(context);
		}

		@Override
		public void getUserInfo(String type, String openId, String name, String headPic) {
			// Login results are only logged here.
			L.i("type="+type+",openId="+openId+",name="+name+"headPic="+headPic);
		}
	}
		
	@Override public void onProgressChanged(int newProgress) {}

	@Override public void onReceivedTitle(String title) {}

	@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Only whether a cookie exists for the loaded URL is logged, not its value.
		String cookie = CookieManager.getInstance().getCookie(url);
		L.i(TAG, "cookie="+(cookie != null ? "set" : "none"));
	}
	
	public void gotoActivityForResult(Class<? extends Activity> activity,Bundle bundle,int requestCode) {
		Intent intent=new Intent(context, activity);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

 @Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	}

}
