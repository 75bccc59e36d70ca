/*
 * Stand-in for Tencent's WeChat SDK (not served). It keeps the app ids registered with it; a
 * response comes in an intent's extras (EXTRA_TYPE, EXTRA_ERR_CODE, EXTRA_ERR_STR).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	public static final String EXTRA_ERR_STR = "wx_resp_err_str";
	private static final Set<String> registered = new HashSet<String>();

	public static boolean isRegistered(String appId) {
		return registered.contains(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registered.add(appId);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
