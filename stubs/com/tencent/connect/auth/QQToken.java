/* Stand-in for Tencent's QQ SDK (not served): a signed-in QQ token. */
package com.tencent.connect.auth;

public class QQToken {
	private final String accessToken;
	private final String openId;

	public QQToken(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
