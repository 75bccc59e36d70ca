/*
 * Tests the login callbacks of both packages, com.evrivik.oauth and com.miterel.oauth, against the
 * signed-in state that UMSocialService.signIn and Tencent.signIn set. A Umeng login needs a uid
 * and a signed-in profile. A QQ answer with a nickname is itself the profile, while one without
 * needs a full token. The Taobao callback takes the nickname from the _nk_ cookie. Each subclass
 * records what it is given in calls, and signed-in state is cleared after every test.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.evrivik.oauth.OAuthCallback;
import com.evrivik.oauth.OAuthLoginCallback;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the login callbacks, in both packages. */
@RunWith(RobolectricTestRunner.class)
public class CallbackRulesTest {
	/**
	 * Everything a callback delivered, in order; "fail" marks a failure.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * MainActivity gives every callback a real activity.
	 */
	private final Activity main = startMain();
	/**
	 * Handed to each Umeng callback through setmController.
	 */
	private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.login");

	@After
	public void tearDown() {
		// Signed-in state is static and would leak into the next test if not cleared.
		UMSocialService.signOutAll();
		Tencent.signOut();
	}

	/**
	 * The Bundle a platform returns on authorisation, holding only the uid.
	 */
	private static Bundle uid(String uid) {
		Bundle value = new Bundle();
		value.putString("uid", uid);
		return value;
	}

	/** Login callbacks of each version on the Umeng service, recording what they give. */
	private OAuthLoginCallback umengCallback() {
		OAuthLoginCallback callback = new OAuthLoginCallback(main) {
			// Fields are joined with spaces, so an empty avatar leaves a trailing space.
			public void getUserInfoSuccess(String type, String uid, String name, String avatarUrl) {
				calls.add(type + " " + uid + " " + name + " " + avatarUrl);
			}

			public void getUserInfoFail() {
				calls.add("fail");
			}
		};
		callback.setmController(service);
		return callback;
	}

	private com.miterel.oauth.OAuthLoginCallback otherUmengCallback() {
		com.miterel.oauth.OAuthLoginCallback callback = new com.miterel.oauth.OAuthLoginCallback(main) {
			public void getUserInfo(String type, String openId, String name, String headPic) {
				calls.add(type + " " + openId + " " + name + " " + headPic);
			}
		};
		callback.setmController(service);
		return callback;
	}

	@Test
	public void umengLoginFailsWithoutUidOrWithAStatusOtherThan200() {
		OAuthLoginCallback callback = umengCallback();
		// A null bundle, an empty bundle and an empty uid each fail. A valid uid with nobody
		// signed in fails too, because the profile lookup then gives a status other than 200.
		callback.onComplete(null, SHARE_MEDIA.QQ);
		callback.onComplete(new Bundle(), SHARE_MEDIA.QQ);
		callback.onComplete(uid(""), SHARE_MEDIA.QQ);
		callback.onComplete(uid("o1"), SHARE_MEDIA.QQ);
		// Four onComplete calls give four failures and no user.
		assertEquals(Collections.nCopies(4, "fail"), calls);
	}

	@Test
	public void otherVersionsUmengLoginToastsWithoutUidAndSkipsAStatusOtherThan200() {
		com.miterel.oauth.OAuthLoginCallback callback = otherUmengCallback();
		// The com.miterel callback toasts on an empty uid instead of calling back.
		callback.onComplete(uid(""), SHARE_MEDIA.SINA);
		assertEquals("授权失败", toast());
		// With nobody signed in the profile status is not 200, and this callback then calls
		// nothing.
		callback.onComplete(uid("b1"), SHARE_MEDIA.SINA);
		assertTrue(calls.isEmpty());
		// The Weibo profile read here uses screen_name and profile_image_url.
		UMSocialService.signIn(SHARE_MEDIA.SINA, "b1", Map.of("screen_name", "Tom", "profile_image_url", "pic"));
		callback.onComplete(uid("b1"), SHARE_MEDIA.SINA);
		// The type given is the platform name sina.
		assertEquals(Collections.singletonList("sina b1 Tom pic"), calls);
	}

	@Test
	public void umengProfileWithAMissingOrNullFieldStillGivesTheUser() {
		OAuthLoginCallback callback = umengCallback();
		com.miterel.oauth.OAuthLoginCallback other = otherUmengCallback();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "Tom");
		// A null field must not stop the user being given.
		info.put("gender", null);
		UMSocialService.signIn(SHARE_MEDIA.SINA, "b1", info);
		callback.onComplete(uid("b1"), SHARE_MEDIA.SINA);
		other.onComplete(uid("b1"), SHARE_MEDIA.SINA);
		// The com.evrivik package names Sina "weibo" and com.miterel names it "sina". The absent
		// avatar ends both strings with an empty field.
		assertEquals(List.of("weibo b1 Tom ", "sina b1 Tom "), calls);
	}

	@Test
	public void qqAnswerWithNicknameIsTheProfileAndWithoutItTheToken() throws Exception {
		OAuthCallback callback = new OAuthCallback(main) {
			public void getUserInfo(String type, String id, String name, String avatarUrl) {
				calls.add(type + " " + id + " " + name + " " + avatarUrl);
			}
		};
		Tencent tencent = Tencent.createInstance("app", main);
		callback.setTencent(tencent);
		// The open id that a profile answer is paired with.
		tencent.setOpenId("o9");
		// A nickname marks a profile answer: type QQ, open id o9, the nickname, and figureurl_qq_2
		// as the avatar.
		callback.onComplete(new JSONObject("{\"nickname\":\"Tom\",\"figureurl_qq_2\":\"fig\"}"));
		assertEquals(Collections.singletonList("QQ o9 Tom fig"), calls);
		// From here the profile comes from the signed-in Tencent state: o1, Ann, pic.
		Tencent.signIn("o1", "tok", "7776000", "Ann", "pic");
		// None of these four calls back: an empty answer, a nickname without figureurl_qq_2, a
		// token without expires_in, and an empty token.
		callback.onComplete(new JSONObject());
		callback.onComplete(new JSONObject("{\"nickname\":\"Tom\"}"));
		callback.onComplete(new JSONObject("{\"access_token\":\"tok\",\"openid\":\"o1\"}"));
		callback.onComplete(new JSONObject("{\"access_token\":\"\",\"expires_in\":\"60\",\"openid\":\"o1\"}"));
		// The empty token left no valid session.
		assertFalse(tencent.isSessionValid());
		assertEquals(1, calls.size());
		// Token, lifetime 7776000 s and open id together make a full answer, so the profile is
		// read from the Tencent state.
		callback.onComplete(new JSONObject("{\"access_token\":\"tok\",\"expires_in\":\"7776000\",\"openid\":\"o1\"}"));
		assertEquals("QQ o1 Ann pic", calls.get(1));
	}

	@Test
	public void otherVersionsQqAndTaobaoCallbackGiveTheProfile() throws Exception {
		com.miterel.oauth.OAuthCallback callback = new com.miterel.oauth.OAuthCallback(main) {
			public void getUserInfo(String type, String openId, String name, String headPic) {
				calls.add(type + " " + openId + " " + name + " " + headPic);
			}
		};
		Tencent tencent = Tencent.createInstance("app", main);
		callback.setTencent(tencent);
		Tencent.signIn("o1", "tok", "7776000", "Ann", "pic");
		// Without expires_in this callback gives nothing.
		callback.onComplete(new JSONObject("{\"access_token\":\"tok\",\"openid\":\"o1\"}"));
		assertTrue(calls.isEmpty());
		callback.onComplete(new JSONObject("{\"access_token\":\"tok\",\"expires_in\":\"7776000\",\"openid\":\"o1\"}"));
		// The Taobao nickname comes from this cookie, not from the session user's nick.
		CookieManager.getInstance().setCookie("http://taobao.com", "_nk_=Tao");
		callback.onSuccess(new Session(new User("t1", "tnick", "ava")));
		// QQ comes from the Tencent state, and Taobao carries the cookie nick Tao with the
		// session's id and avatar.
		assertEquals(List.of("QQ o1 Ann pic", "taobao t1 Tao ava"), calls);
	}
}
