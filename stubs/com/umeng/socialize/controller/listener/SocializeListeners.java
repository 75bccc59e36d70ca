/* Stand-in for Umeng social (not served): the listeners of sign-in, data and share calls. */
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);
		void onComplete(Bundle value, SHARE_MEDIA platform);
		void onError(SocializeException e, SHARE_MEDIA platform);
		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();
		void onComplete(int status, Map<String, Object> info);
	}

	public interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}

	public interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
