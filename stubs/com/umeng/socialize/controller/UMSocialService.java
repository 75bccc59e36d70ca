/*
 * Stand-in for Umeng's social service (not served). It keeps what it is given and opens no real
 * panel: a share's outcome and a click on a panel entry come only from a caller (a user's pick, a
 * test). Nobody is signed in unless a test's own call has signed an account in.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> infos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMImage shareMedia;
	private SocializeListeners.SnsPostListener shareListener;
	private Activity panelActivity;

	/** Signs an account in on a platform; its info is what getPlatformInfo answers. */
	public static void signIn(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
		uids.put(platform, uid);
		infos.put(platform, info);
	}

	public static void signOutAll() {
		uids.clear();
		infos.clear();
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public UMImage getShareMedia() {
		return shareMedia;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void setShareListener(SocializeListeners.SnsPostListener listener) {
		shareListener = listener;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		panelActivity = activity;
	}

	/** The activity the panel was last opened on, or null. */
	public Activity getPanelActivity() {
		return panelActivity;
	}

	/** A user's click on an entry of the app's own on the open panel. */
	public void clickCustomPlatform(String keyword) {
		config.getCustomPlatform(keyword).mClickListener.onClick(panelActivity, entity, shareListener);
	}

	/** A share made from the open panel, with the outcome the platform gave. */
	public void postShare(SHARE_MEDIA platform, int status) {
		if (shareListener != null) {
			shareListener.onComplete(platform, status, entity);
		}
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = uids.get(platform);
		if (uid == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = infos.get(platform);
		listener.onComplete(info == null ? StatusCode.ST_CODE_ERROR : StatusCode.ST_CODE_SUCCESSED, info);
	}
}
