/*
 * Shows the cart page in a WebView and links it to MainActivity. onCreateView loads
 * UrlConstant.CART_URL and sets this fragment as the key listener and, through setOnWebViewListen,
 * as the receiver of page callbacks. The back key walks the page history and tells the activity
 * through setIsCanBack whether it could. Links to the other tab pages go to the activity as a tab
 * index instead.
 */
package com.evrivik.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrivik.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.BaseFragment;
import com.evrivik.constant.UrlConstant;

public class CartFragment extends BaseFragment implements BaseFragment.OnWebViewListen, View.OnKeyListener {
	private static final String ARG_PARAM1 = "param1";

	private String mParam1;
	private WebView web;

	public CartFragment() {
		// Required empty public constructor
	}

	public static CartFragment newInstance(String param1) {
		CartFragment fragment = new CartFragment();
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
		View v = inflater.inflate(R.layout.fragment_cart, null);
		web = (WebView) v.findViewById(R.id.webView_cart);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		web.loadUrl(UrlConstant.CART_URL);
		return v;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (v.getId() == R.id.webView_cart) {
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
				// Back arrives as a down and an up event; acting only on the up event makes one
				// press go back one page, not two.
				if (event.getAction() == KeyEvent.ACTION_UP) { // ACTION_UP 只
															   // 调一次
					if (web.canGoBack()) {
						web.goBack(); // 后退
						((MainActivity)context).setIsCanBack(true);
						// Returning true consumes the press; with no history the result stays
						// false, so the key goes on to the activity.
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
		// Tab page names map to setChecked indexes 0, 1 and 3 and return true; cart pages and any
		// other link return false.
		if (url.endsWith("index.html")) {
			((MainActivity) context).setChecked(0, true);
			bool = true;
		}  else if (url.endsWith("list.html")) {
			((MainActivity) context).setChecked(1, true);
			bool = true;
		}  else if (url.endsWith("my.html")) {
			((MainActivity) context).setChecked(3, true);
			bool = true;
		}
		return bool;
	}

	@Override
	public void onReceivedTitle(String title) {

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView webView, String url) {

	}

}
