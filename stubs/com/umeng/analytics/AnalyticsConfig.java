/* Stand-in for Umeng analytics (not served): records nothing, so there is nothing to encrypt. */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
