/*
 * Shows the list page from UrlConstant.LIST_URL in a WebView and turns some of its links into app
 * actions. Links to index.html, my.html and the cart pages go to MainActivity as setChecked
 * indexes 0, 3 and 2. Any other link with a comma, .jpg or .png is a share request. Its
 * comma-separated fields become the title, image and page URL given to ShareController, and share
 * results return as Messages to the callback field, which shows a toast. The back key walks page
 * history, and SSO returns go to mController's handler.
 */
package com.evrivik.fragment;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.utils.UIHandler;
import com.evrivik.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.BaseFragment;
import com.evrivik.constant.UrlConstant;
import com.evrivik.controller.ShareController;
import com.evrivik.utils.L;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.HashMap;

public class ListFragment extends BaseFragment implements BaseFragment.OnWebViewListen, View.OnKeyListener {
	private static final String ARG_PARAM1 = "param1";
	private String mParam1;
	private WebView web;
	/**
	 * Looked up by the same descriptor HomeFragment uses; it holds the content set by each share
	 * link and the SSO handlers used in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private static final int MSG_ACTION_CALLBACK = 2;

	public ListFragment() {
		// Required empty public constructor
	}

	public static ListFragment newInstance(String param1) {
		ListFragment fragment = new ListFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);
		web = (WebView) v.findViewById(R.id.webView_list);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		web.loadUrl(UrlConstant.LIST_URL);
		return v;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (v.getId() == R.id.webView_list) {
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
				// Only the up event of a back press acts, so one press goes back one page;
				// setIsCanBack reports whether history existed, and only then is the press
				// consumed.
				if (event.getAction() == KeyEvent.ACTION_UP) { // ACTION_UP 只
															   // 调一次
					if (web.canGoBack()) {
						web.goBack(); // 后退
						((MainActivity)context).setIsCanBack(true);
						flag = true;
					}else{
						((MainActivity)context).setIsCanBack(false);
					}
				}
			}
		}
		return flag;
	}

	@Override
	public void onProgressChanged(int newProgress) {

	}

	@Override
	public boolean onUrlLoading(WebView view, String url) {
		boolean bool = false;
		// Tab links win over the share rule because they are tested first; list.html itself is not
		// matched and returns false like any non-share link.
		if (url.endsWith("index.html")) {
			((MainActivity) context).setChecked(0, true);
			bool = true;
		} else if (url.endsWith("my.html")) {
			((MainActivity) context).setChecked(3, true);
			bool = true;
		} else if (url.endsWith("cart.html") || url.endsWith("cart-blank.html")) {
			((MainActivity) context).setChecked(2, true);
			bool = true;
		} else if (url.contains(".jpg") || url.contains(",") || url.contains(".png")) {
			L.i(TAG, url);
			String title = "";
			String img =  "";
			String wapurl = "";
			int position = url.indexOf(",");
			// Example: for "a.png,Sale%2BDay,b.jpg,w" the first comma is at 5 and param keeps that
			// comma, so split yields "", "Sale%2BDay", "b.jpg", "w" and the leading empty field
			// puts the title at index 1. With no comma, Math.max makes -1 into 0 and the URL is
			// one field.
			String param = url.substring(Math.max(position, 0), url.length());
			String[] params = param.split(",");
			// A link without a comma is one field.
			// With fewer than four fields the exception is caught. Fields are assigned in order,
			// so the ones before the missing index keep their values and the rest stay empty.
			try {
				// A URL whose only comma is its last character leaves param as ",", which split
				// turns into no fields, since trailing empty strings are dropped; the loop then
				// does nothing and nothing is thrown.
				for (int i = 0; i < params.length; i++) {
					// The example title decodes to "Sale+Day", as %2B is an escaped plus sign.
					title = URLDecoder.decode(params[1], "UTF-8");
					img = params[2];
					wapurl = params[3];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A final copy is needed for the anonymous listener, since wapurl is assigned more
			// than once.
			final String finalShareUrl = wapurl;
			ShareController.initSharePlatform(context, mController, new SocializeListeners.OnSnsPlatformClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
					// Runs for the copy-link entry: shows a toast, then puts the share URL on the
					// clipboard as a URI clip.
					Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					Uri copyUri = Uri.parse(finalShareUrl);
					ClipData clip = ClipData.newUri(context.getContentResolver(), "URI", copyUri);
					clipboard.setPrimaryClip(clip);
				}
			}, new PlatformActionListener() {
				@Override
				public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
					// Complete, error and cancel differ only in arg1 (1, 2, 3) and obj (the
					// platform, or the throwable on error); arg2 carries the SDK's action code.
					final Message message = new Message();
					message.what = MSG_ACTION_CALLBACK;
					message.arg1 = 1;
					message.arg2 = i;
					message.obj = platform;
					UIHandler.sendMessage(message, callback);
				}

				@Override
				public void onError(final Platform platform, final int i, final Throwable throwable) {
					throwable.printStackTrace();
					Message message = new Message();
					message.what = MSG_ACTION_CALLBACK;
					message.arg1 = 2;
					message.arg2 = i;
					message.obj = throwable;
					UIHandler.sendMessage(message, callback);
				}

				@Override
				public void onCancel(final Platform platform, final int i) {
					final Message message = new Message();
					message.what = MSG_ACTION_CALLBACK;
					message.arg1 = 3;
					message.arg2 = i;
					message.obj = platform;
					UIHandler.sendMessage(message, callback);
				}
			});
			ShareController.setShareContent(mController, context, title, title + img, wapurl, img);
			bool = true;
		}
		return bool;
	}

	private Handler.Callback callback = new Handler.Callback() {

		public boolean handleMessage(final Message message) {
			// The case is chosen by arg1 alone; on failure the toast shows the throwable's text.
			switch (message.arg1) {
				case 1: { // 成功
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					System.out.println("分享回调成功------------");
				}
				break;
				case 2: { // 失败
					Toast.makeText(context, "分享失败" + message.obj, Toast.LENGTH_SHORT).show();
					L.i(TAG, message.obj.toString());
				}
				break;
				case 3: { // 取消
					Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			return false;
		}
	};

	@Override
	public void onReceivedTitle(String title) {

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code; without one,
		// nothing more happens.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
