/*
 * Shows a payment result screen and closes itself when the WeChat SDK reports a pay response or
 * the user taps back. onCreate and onNewIntent both pass the incoming intent to the SDK. The SDK
 * then calls onResp with this activity as the handler.
 */
package com.miterel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.miterel.R;
import com.evrivik.utils.L;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler, View.OnClickListener {
	private static final String TAG = "WXPayEntryActivity";

	private static final String APP_ID = "YOUR_WX_APP_ID";


	private IWXAPI api;

	private View back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 去掉 系统TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wx_pay_result);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the intent that
		// first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) { // 支付返回
		// The error code and message are logged for every response, whatever its type.
		L.i("onPayFinish--errCode = " + resp.errCode + ",errStr=" + resp.errStr);
		// sdk中 支付为 int COMMAND_PAY_BY_WX = 5;
		if (resp.getType() == 5) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view that registers this listener, so any click here closes
		// the screen.
		finish();
	}

}
