package com.evrivik.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.evrivik.view.CustomProgressDialog;

/**
 * Every screen registers with AppManager while it is open, readies the WebView cookie sync, and
 * shares the progress dialog and toast helpers.
 */
public class BaseActivity extends FragmentActivity {
	protected String TAG = getClass().getSimpleName();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		CookieSyncManager.createInstance(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this, false);
		}
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
