/*
 * Builds a title-less dialog whose only content is an indeterminate ProgressBar. createDialog
 * requests the window feature before setContentView, which Android requires, and sets whether back
 * can cancel it.
 */
package com.evrivik.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner without a title, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
