/*
 * A WebView subclass that applies a fixed set of settings in each constructor and forwards page
 * events to one optional listener. A WebViewClient reports start, finish and errors and decides
 * URL loading, while a WebChromeClient reports progress and titles. Both read the statusListener
 * field when each event fires, so a listener set after construction still receives later events.
 * Without a listener, load errors show a built-in error page and every link loads inside this
 * view.
 */
package com.evrivik.view;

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

public class PBWebView extends WebView
{
	
	public Context context;
	public WebViewStatusListener statusListener;
    
	/**
	 * Returning true from onShouldOverrideUrlLoading tells this view that the listener handled the
	 * URL, so the view does not load it.
	 */
	interface WebViewStatusListener
	{
		void onProgressChanged(int progress);
		void onReceivedTitle(String webTitle);
		void onPageStarted();
		void onPageFinished();
		void onReceiveError();
		public boolean onShouldOverrideUrlLoading(String url);
	}
	
	public PBWebView(Context context)
    {
        super(context);
        init(context);
    }

    public PBWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PBWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @SuppressLint("NewApi")
	public void init(Context context){
    	this.context = context;
    	WebSettings webSettings = getSettings();
		 
    	webSettings.setJavaScriptEnabled(true); //支持javascrpt
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存
    	webSettings.setDefaultTextEncodingName("UTF-8");
    	webSettings.setBuiltInZoomControls(true); // 显示放大缩小按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Runs only above API level 11, where setDisplayZoomControls is available; zoom gestures
        // stay on while the buttons are hidden.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮
        }
  
        // DOM storage and an application cache in the app's internal cache directory are turned on
        // only above API level 7.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
	        webSettings.setDomStorageEnabled(true);
	        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
	        webSettings.setAppCachePath(appCachePath );
	        webSettings.setAllowFileAccess(true);
	        webSettings.setAppCacheEnabled(true);
        }
        
        this.setWebViewClient(new WebViewClient(){
        	@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Exceptions thrown by the listener here are caught and logged instead of escaping
				// into the WebView callback.
				try {
					if(statusListener != null)
						statusListener.onPageFinished();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PBWebView", "PBWebView-onPageFinished异常可能导致应用崩溃" + e.getMessage());
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				
				if(statusListener != null )
					statusListener.onPageStarted();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				if(statusListener != null ){
					statusListener.onReceiveError();
				}else{
					// Without a listener, the failed page is replaced by an inline page asking the
					// user to check the phone's network connection.
					String errorHtml = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"></head>"
							+ "<body><h1>访问失败，请检查手机网络连接是否正常。</h1></body></html>";
					view.getSettings().setDefaultTextEncodingName("UTF-8");
					view.loadDataWithBaseURL("", errorHtml, "text/html", "UTF-8","");
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Every certificate error cancels the load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("PBWebView", "PBWebView-shouldOverrideUrlLoading = " + url);
				// Always returns true, so the WebView never handles the navigation itself; when
				// the listener returns false or is absent, the URL is loaded here through loadUrl.
				boolean val = false;
				if (statusListener!= null)
					val = statusListener.onShouldOverrideUrlLoading(url);
				if(!val)
					view.loadUrl(url);
				return true;
			}

        });
        
        this.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (statusListener != null)
					statusListener.onProgressChanged(newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (statusListener != null)
					statusListener.onReceivedTitle(title);
			}
			
		});
	}
    
    public void setStatusListener(WebViewStatusListener statusListener)
	{
		this.statusListener = statusListener;
	}

	
}
