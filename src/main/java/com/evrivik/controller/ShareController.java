package com.evrivik.controller;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * Sets up the share panel of a Umeng service and fills it with a page to share.
 */
public class ShareController {
	public static final String COPY_LINK = "copy_link";

	/**
	 * Puts WeChat, QQ and Weibo on the panel and, with a click listener, a copy-link entry that
	 * runs it. The outcome of a share made from the panel goes to actionListener.
	 */
	public static void initSharePlatform(Context context, UMSocialService service,
			SocializeListeners.OnSnsPlatformClickListener copyLinkListener,
			final PlatformActionListener actionListener) {
		service.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		if (copyLinkListener != null) {
			CustomPlatform copyLink = new CustomPlatform(COPY_LINK, "复制链接");
			copyLink.mClickListener = copyLinkListener;
			service.getConfig().addCustomPlatform(copyLink);
		}
		service.setShareListener(actionListener == null ? null : new SocializeListeners.SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
				Platform platform = new Platform(media.toString());
				if (status == StatusCode.ST_CODE_SUCCESSED) {
					actionListener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				} else if (status == StatusCode.ST_CODE_ERROR_CANCEL) {
					actionListener.onCancel(platform, Platform.ACTION_SHARE);
				} else {
					actionListener.onError(platform, Platform.ACTION_SHARE, new Throwable("share failed: " + status));
				}
			}
		});
	}

	/**
	 * Sets the text, title, target URL and image to share and opens the panel on the context's
	 * activity.
	 */
	public static void setShareContent(UMSocialService service, Context context, String title,
			String content, String targetUrl, String imageUrl) {
		UMImage image = new UMImage(context, imageUrl);
		image.setTitle(title);
		image.setTargetUrl(targetUrl);
		service.setShareContent(content);
		service.setShareMedia(image);
		service.openShare((Activity) context, false);
	}
}
