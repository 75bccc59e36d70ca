/*
 * Activity for WeChat callbacks, whose handling comes entirely from the Umeng WXCallbackActivity
 * base class; AppRegister reads its APP_ID.
 */
package com.evrivik.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
	 public static final String TAG = "WXEntryActivity";
	 public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	    super.onCreate(savedInstanceState);
	 }
}
