/* Stand-in for Umeng's WeChat callback screen (not served): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
