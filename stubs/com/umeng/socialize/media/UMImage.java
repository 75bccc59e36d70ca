/* Stand-in for Umeng social (not served): the image of a share, with its title and target URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String imageUrl;
	private String title;
	private String targetUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String toUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
