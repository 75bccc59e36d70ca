/*
 * Gives tab fragments one WebView setup: JavaScript and DOM storage on, UTF-8 as the default text
 * encoding, and a WebViewClient and WebChromeClient that pass page start, page finish, progress
 * and title to an optional OnWebViewListen. Link taps go to the listener first. Events that arrive
 * while no listener is set are dropped, but links still load in place.
 */
package com.evrivik.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A tab page: sets up its WebView and hands the page events to the OnWebViewListen. A link that
 * onUrlLoading does not take loads in the same WebView.
 */
public class BaseFragment extends Fragment {
	protected String TAG = getClass().getSimpleName();
	protected Activity context;
	private OnWebViewListen listen;

	public interface OnWebViewListen {
		void onProgressChanged(int newProgress);
		void onReceivedTitle(String title);
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url);
		boolean onUrlLoading(WebView view, String url);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set only on attach, so context is null before the fragment is attached.
		context = activity;
		// Readies cookie sync here as well as in BaseActivity, so it also happens when the host is
		// a plain FragmentActivity.
		CookieSyncManager.createInstance(activity);
	}

	public void setOnWebViewListen(OnWebViewListen listen) {
		this.listen = listen;
	}

	public void initWebView(WebView web) {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The listener returns true when it has handled the link itself. Otherwise, or
				// with no listener, the link loads in this same WebView.
				if (listen == null || !listen.onUrlLoading(view, url)) {
					view.loadUrl(url);
				}
				// Always returns true so the system never takes the URL elsewhere; any loading is
				// done by the loadUrl above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (listen != null) listen.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (listen != null) listen.onPageFinished(view, url);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (listen != null) listen.onProgressChanged(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (listen != null) listen.onReceivedTitle(title);
			}
		});
	}
}
