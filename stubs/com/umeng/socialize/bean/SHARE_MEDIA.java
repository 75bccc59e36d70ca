/* Stand-in for Umeng social (not served): the platforms the app names. */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
