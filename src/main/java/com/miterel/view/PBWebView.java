/*
 * A WebView that sets itself up in every constructor and passes page events to an optional
 * WebViewStatusListener. init enables JavaScript, DOM storage and the app cache, turns off HTTP
 * caching, and installs a WebViewClient and a WebChromeClient whose callbacks call the listener
 * when one is set. Without a listener, load errors show a built-in error page and links still open
 * in this view. With a listener, it can take over link handling by returning true. The callbacks
 * read the field when they fire, so the listener can be set at any time.
 */
package com.miterel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PBWebView extends WebView {

	public Context context;
	
	public WebViewStatusListener statusListener;
	
	
	public PBWebView(Context context) {
		super(context);
		init(context);
	}

	public PBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public void init(Context context){
		this.context = context;
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setBuiltInZoomControls(true);  
		webSettings.setUseWideViewPort(true);  
		webSettings.setLoadWithOverviewMode(true);
		// setDisplayZoomControls is only called on API levels above 11, where it hides the
		// on-screen zoom buttons while pinch zoom stays on.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			webSettings.setDisplayZoomControls(false);
		}
		// DOM storage and the app cache are enabled only on API levels above 7; the cache path is
		// under the application's internal cache directory.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			webSettings.setDomStorageEnabled(true);  
			//App Caches   
			webSettings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());   
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);   
		}
		setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only this callback guards the listener: an exception thrown by onPageFinished is
				// logged here instead of reaching the WebView.
				try {
					if (statusListener != null){
						statusListener.onPageFinished();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PBWebView","PBWebView-onPageFinished异常可能导致应用崩溃"+e.getMessage());
				}
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (statusListener != null){
					statusListener.onPageStarted();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (statusListener != null){
					statusListener.onReceiveError();
				} else {
					// With no listener, the failed page is replaced by a fixed UTF-8 page asking
					// the user to check the phone's network connection.
					view.getSettings().setDefaultTextEncodingName("UTF-8");
					String data = "<html>" +
							"<head>" +
							"<meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\">" +
							"</head>" +
							"<body>" +
							"<h1>访问失败，请检查手机网络连接是否正常。</h1>" +
							"</body>" +
							"</html>";
					view.loadDataWithBaseURL("",data, "text/html", "UTF-8", "");
				}

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, and the user is not asked whether to continue.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("PBWebView", "PBWebView-shouldOverrideUrlLoading = " + url);
				if (statusListener != null){
					if (!statusListener.onShouldOverrideUrlLoading(url)){
						view.loadUrl(url);
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (statusListener != null){
					// newProgress runs from 0 to 100 and is passed to the listener as is.
					statusListener.onProgressChanged(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (statusListener != null){
					statusListener.onReceivedTitle(title);
				}
			}
		});
	}

	public void setStatusListener(WebViewStatusListener listener){
		this.statusListener = listener;
	}

	/**
	 * This interface is package-private, so only classes in com.miterel.view can implement it.
	 */
	interface WebViewStatusListener{
		public void onPageFinished();
		public void onReceivedTitle(String title);
		public void onPageStarted();
		public void onReceiveError();
		/**
		 * Returning true means the listener handled the URL and the view does not load it.
		 */
		public boolean onShouldOverrideUrlLoading(String url);
		public void onProgressChanged(int newProgress);
	}

}
