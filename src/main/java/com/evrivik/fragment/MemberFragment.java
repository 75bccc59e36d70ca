/*
 * Shows the member page in a WebView and keeps the host MainActivity's tab selection in step with
 * it. onCreateView wires the back button and the key listener, then loads UrlConstant.MEMBER_URL.
 * onUrlLoading maps each URL suffix to a tab through setChecked, and the back button and back key
 * step through the web history. context is cast to MainActivity, so the fragment must be hosted by
 * that activity.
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

import com.evrivik.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.BaseFragment;
import com.evrivik.constant.UrlConstant;
import com.evrivik.utils.L;
import com.tencent.tauth.Tencent;

public class MemberFragment extends BaseFragment implements BaseFragment.OnWebViewListen,
		View.OnClickListener, View.OnKeyListener {
	private static final String ARG_PARAM1 = "param1";

	private String mParam1;
	private WebView web;
	private Tencent mTencent;
	private boolean isOauth = false;
	private View titleLayout;
	private View back;
	private TextView title;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @return A new instance of fragment MemberFragment.
	 */
	public static MemberFragment newInstance(String param1) {
		// Stores param1 in the arguments bundle so onCreate can read it back into mParam1,
		// including after the fragment is recreated.
		MemberFragment fragment = new MemberFragment();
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

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_member, null);
		titleLayout = v.findViewById(R.id.titleLayout);
		back = v.findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView)v.findViewById(R.id.memberTitle);

		web = (WebView) v.findViewById(R.id.webView_member);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		web.loadUrl(UrlConstant.MEMBER_URL);
		return v;
	}

	@Override public boolean onUrlLoading(WebView view, String url) {
		boolean flag = true;
		// Only the exact suffix counts: ".../list.html" selects tab 1 and returns true, while
		// ".../list.html?id=3" matches nothing and returns false. Index maps to tab 0, and cart or
		// cart-blank to tab 2.
		if (url.endsWith("index.html")) {
			((MainActivity)context).setChecked(0, true);
		} else {
			L.i(TAG, "url=" + url);
			if (url.endsWith("list.html")) {
				((MainActivity)context).setChecked(1, true);
			} else if (url.endsWith("cart.html") || url.endsWith("cart-blank.html")) {
				((MainActivity)context).setChecked(2, true);
			} else {
				flag = false;
			}
		}
		return flag;
	}

	@Override public void onProgressChanged(int progress) {

	}

	@Override public void onReceivedTitle(String title) {

	}

	@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override public void onPageFinished(WebView view, String url) {

	}

	@Override public void onDetach() {

		super.onDetach();
	}

	/**
	 * Sets bundle as the extras and starts clazz for a result; the reply arrives in
	 * onActivityResult, which only passes it to the superclass.
	 */
	public void gotoActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, clazz);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// At the first page of the history the button does nothing.
				if (web.canGoBack()) {
					web.goBack();
				}
				break;
			default:
				break;
		}
	}

	@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (v.getId()) {
			case R.id.webView_member:
				// Only the key-up of back is handled, so its key-down returns false. A step back
				// consumes the event and tells the activity true; an empty history tells it false
				// and leaves the event unconsumed.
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
}
