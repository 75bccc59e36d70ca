/*
 * Shows the web page whose URL is passed to newInstance in a WebView and maps some of its links to
 * tabs of the host MainActivity. newInstance stores the URL in the arguments, onCreate copies it
 * to mParam1, and onCreateView loads it after registering this fragment as the web listener and
 * configuring the view. Back key presses walk the WebView history and report to MainActivity
 * whether the press was consumed.
 */
package com.miterel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miterel.R;
import com.evrivik.activity.MainActivity;
import com.evrivik.base.BaseFragment;

public class SchoolFragment extends BaseFragment implements BaseFragment.OnWebViewListen, View.OnKeyListener{
	private static final String ARG_PARAM1 = "param1";
	private WebView web;
	private String mParam1;
	
	public static SchoolFragment newInstance(String param1) {
		SchoolFragment fragment = new SchoolFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	public SchoolFragment() {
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
		// Inflating with the container and false gives the root its layout params without adding
		// it, since the fragment manager adds the view itself.
		View v = inflater.inflate(R.layout.fragment_school, container, false);
		
		web = (WebView) v.findViewById(R.id.webView_home);
		setOnWebViewListen(this);
		initWebView(web);
		web.setOnKeyListener(this);
		// If the fragment was created without arguments, mParam1 is null here.
		web.loadUrl(mParam1);

	    return v;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean is=false;
		 switch (v.getId()) {
		 case R.id.webView_home:
				// Acts only on key-up, so one press goes back one page; true is returned only when
				// history existed.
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
	public boolean onUrlLoading(WebView view, String url) {
		boolean is=false;
		// First match wins; here "index.html" selects tab 1 and "my.html" tab 4, and any unmatched
		// URL returns false.
		if(url.contains("my.html")){
    		 ((MainActivity)context).setChecked(4,true);
			is=true;
    	}else if(url.contains("list.html")){
    		((MainActivity)context).setChecked(2,true);
  			is=true;
     	}else if(url.contains("index.html")){
    		 ((MainActivity)context).setChecked(1,true);
  			is=true;
    	}else if(url.contains("cart.html") || url.endsWith("cart-blank.html")){
    		((MainActivity)context).setChecked(3,true);
  			is=true;
     	}
		return is;
	}

	@Override public void onProgressChanged(int newProgress) {}

	@Override public void onReceivedTitle(String title) {}

	@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {}

	@Override public void onPageFinished(WebView view, String url) {}

}
