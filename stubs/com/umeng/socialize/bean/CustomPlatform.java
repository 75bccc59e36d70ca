/* Stand-in for Umeng social (not served): an entry of the app's own on the share panel. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
	public final String mKeyword;
	public final String mShowWord;
	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord) {
		mKeyword = keyword;
		mShowWord = showWord;
	}
}
