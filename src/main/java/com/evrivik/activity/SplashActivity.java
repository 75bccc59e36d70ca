/*
 * Entry screen. It shows a full-screen splash and sends first-time users to GuidActivity, which
 * clears the "is_first" flag. Otherwise it builds a device description query, appends it to the
 * four tab URLs in UrlConstant, and opens MainActivity after two seconds.
 */
package com.evrivik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.evrivik.R;
import com.evrivik.base.BaseActivity;
import com.evrivik.constant.UrlConstant;
import com.evrivik.utils.L;
import com.umeng.analytics.AnalyticsConfig;

public class SplashActivity extends BaseActivity {

	/**
	 * Empty until getMobileInfo fills it, so initUrl must run after that call.
	 */
	public static String URL_END = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView so the splash is full
		// screen from its first frame.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		AnalyticsConfig.enableEncrypt(true);
		setContentView(R.layout.activity_splash);
		//判断是否第一次启动app,如果是就显示导航页
		// 拿出sp
		boolean isFirst = getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("is_first", true);
		// 判断是否第一次进入应用程序
		if (isFirst) {
			Intent intent = new Intent(this, GuidActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter_from_right,
					R.anim.activity_exit_to_left);
			finish();
			// 如果不是第一次进入应用程序就会直接进入主界面
		} else {
			this.getMobileInfo();
			initUrl();
			// The Handler binds to the main thread's looper, so the switch to MainActivity happens
			// on the UI thread 2000 ms later.
			new Handler() {// 使用匿名内部类的句柄

				@Override
				public void handleMessage(Message msg) {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_enter_from_right,
							R.anim.activity_exit_to_left);
					finish();
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}
	}
	
	private void initUrl(){
		// Each call appends again, and the URLs keep the suffix for the life of the process.
		UrlConstant.HOME_URL  += URL_END;
		UrlConstant.CART_URL  += URL_END;
		UrlConstant.LIST_URL  += URL_END;
		UrlConstant.MEMBER_URL  += URL_END;
	}
	/**
	 * 得到手机参数
	 */
	private void getMobileInfo(){
		StringBuilder sb = new StringBuilder();
		// Example result: "?_mobile_device=android|5.1|1920x1080|" followed by the device id;
		// height comes before width.
		sb.append("?_mobile_device=android|");
		sb.append(Build.VERSION.RELEASE);
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		sb.append("|"+height+"x"+width);
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);  
		String devID = telephonyManager.getDeviceId();
		// A null device id is appended as the text "null".
		sb.append("|"+devID);
		L.i(sb.toString());
		URL_END = sb.toString();		
	}
}
