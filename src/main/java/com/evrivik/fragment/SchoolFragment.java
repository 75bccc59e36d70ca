/*
 * Shows the web page whose URL is passed to newInstance in a WebView and keeps the host
 * MainActivity's tab selection in step with it. onUrlLoading maps the page suffix to a tab, and
 * onKey steps back through the web history on the back key, reporting to the activity whether it
 * could.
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

public class SchoolFragment extends BaseFragment implements BaseFragment.OnWebViewListen,
		View.OnKeyListener {
	private static final String ARG_PARAM1 = "param1";

	private String mParam1;
	private WebView web;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @return A new instance of fragment SchoolFragment.
	 */
	public static SchoolFragment newInstance(String param1) {
		SchoolFragment fragment = new SchoolFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_school, container, false);
		web = (WebView) v.findViewById(R.id.webView_home);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		// The URL comes from mParam1, which onCreate reads from the arguments before onCreateView
		// runs.
		web.loadUrl(mParam1);
		return v;
	}

	@Override public void onProgressChanged(int progress) {

	}

	@Override public void onReceivedTitle(String title) {

	}

	@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override public void onPageFinished(WebView view, String url) {

	}

	@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (v.getId()) {
			case R.id.webView_home:
				// Acts only on the key-up of back. A step back consumes the event and reports true
				// to the activity; an empty history reports false and lets the event pass on.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
					if (web.canGoBack()) {
						web.goBack();
						((MainActivity)context).setIsCanBack(true);
						flag = true;
					} else {
						((MainActivity)context).setIsCanBack(false);
					}
				}
				break;
		}
		return flag;
	}

	@Override public boolean onUrlLoading(WebView view, String url) {
		boolean flag = true;
		// The tab numbers differ from MemberFragment: "my.html" selects 4, list 2, index 1, and
		// cart or cart-blank 3. For example, ".../cart-blank.html" selects tab 3 and returns true,
		// while any other suffix returns false.
		if (url.endsWith("my.html")) {
			((MainActivity)context).setChecked(4, true);
		} else if (url.endsWith("list.html")) {
			((MainActivity)context).setChecked(2, true);
		} else if (url.endsWith("index.html")) {
			((MainActivity)context).setChecked(1, true);
		} else if (url.endsWith("cart.html") || url.endsWith("cart-blank.html")){
			((MainActivity)context).setChecked(3, true);
		} else {
			flag = false;
		}
		return flag;
	}
}
