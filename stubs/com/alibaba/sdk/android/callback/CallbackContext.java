/* Stand-in for Alibaba's SDK (not served): it starts no screen, so it has no result to take. */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
