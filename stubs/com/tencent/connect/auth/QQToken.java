/* Stand-in for Tencent's QQ SDK (not served): a signed-in QQ token. */
package com.tencent.connect.auth;

public class QQToken {
	private final String accessToken;

	public QQToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
