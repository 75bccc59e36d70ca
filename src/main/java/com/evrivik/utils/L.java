package com.evrivik.utils;

import android.util.Log;

/**
 * Log helper; the one-argument forms log under the app's tag.
 */
public class L {
	private static final String TAG = "evrivik";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
