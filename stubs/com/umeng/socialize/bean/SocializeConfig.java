/* Stand-in for Umeng social (not served): the share panel's entries and the SSO handlers. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());
	private final Map<String, CustomPlatform> customPlatforms = new LinkedHashMap<String, CustomPlatform>();
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void addCustomPlatform(CustomPlatform platform) {
		customPlatforms.put(platform.mKeyword, platform);
	}

	public CustomPlatform getCustomPlatform(String keyword) {
		return customPlatforms.get(keyword);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
