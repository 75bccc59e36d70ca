/*
 * Tests LoginActivity end to end with a local MockWebServer set as the shop host. The activity
 * gets an authorisation URL, reads that platform's signed-in profile, and posts it to open_login.
 * A success answer finishes it with RESULT_OK and a sess_id query. A fail or malformed answer
 * toasts and stays open, and only a failed request finishes. Link taps on the content page and on
 * the com.miterel member page are checked through what they log.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.evrivik.activity.LoginActivity;
import com.evrivik.constant.UrlConstant;
import com.evrivik.fragment.ContentFragment;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The login screen and its callbacks, and the logins of the content page and the other version's member page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String QQ_URL = "https://graph.qq.com/oauth2.0/authorize";
	private static final String TAOBAO_URL = "https://login.m.taobao.com/login.htm";
	/**
	 * A fresh server per test; setUp makes it the host.
	 */
	private MockWebServer server;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start();
		// Login requests go to this server, so their path and body can be checked.
		UrlConstant.HOST = server.url("/").toString();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		UMSocialService.signOutAll();
		Tencent.signOut();
		// signIn(null) clears the Taobao session.
		LoginService.signIn(null);
	}

	/**
	 * Platforms name their profile fields differently, so the keys are passed in. QQ and Weibo use
	 * screen_name and profile_image_url; WeChat uses nickname and headimgurl.
	 */
	private static void signIn(SHARE_MEDIA platform, String uid, String nameKey, String picKey) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put(nameKey, "Tom");
		info.put(picKey, "pic");
		UMSocialService.signIn(platform, uid, info);
	}

	private static void signInTaobao() {
		LoginService.signIn(new Session(new User("t1", "tnick", "pic")));
		CookieManager.getInstance().setCookie("http://taobao.com", "_nk_=Tao");
	}

	/** Starts the login screen and waits until it finishes or toasts the text given. */
	private static LoginActivity login(String url, String toast) throws InterruptedException {
		// Cleared so a toast from an earlier login cannot end the wait.
		ShadowToast.reset();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("url", url)).setup().get();
		// Network answers come back through the main looper, which is idled until the activity
		// finishes or shows the expected toast. Idling stops after 500 rounds of 10 ms.
		idleUntil(() -> activity.isFinishing() || (toast != null && toast.equals(toast())));
		return activity;
	}

	private String posted() throws InterruptedException {
		// Blocks until the app's request reaches the server.
		RecordedRequest request = server.takeRequest();
		assertEquals("/index.php/api/appapi/open_login", request.getPath());
		return request.getBody().readUtf8();
	}

	@Test
	public void qqLoginPostsProfileAndReturnsSessionId() throws Exception {
		signIn(SHARE_MEDIA.QQ, "o1", "screen_name", "profile_image_url");
		// data carries the session id.
		server.enqueue(new MockResponse().setBody("{\"result\":\"success\",\"data\":\"s123\"}"));
		LoginActivity activity = login(QQ_URL, null);
		// Fields arrive form-encoded in put order: type, openid, avatar, nickname.
		assertEquals("login_type=qq&openid=o1&headimgurl=pic&nickname=Tom", posted());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result url is the query ?sess_id= plus the returned id, which is also kept in
		// UrlConstant.SESS_ID.
		assertEquals("?sess_id=s123", shadowOf(activity).getResultIntent().getStringExtra("url"));
		assertEquals("s123", UrlConstant.SESS_ID);
	}

	@Test
	public void weChatWeiboAndTaobaoPostTheirProfiles() throws Exception {
		signIn(SHARE_MEDIA.WEIXIN, "w1", "nickname", "headimgurl");
		signIn(SHARE_MEDIA.SINA, "b1", "screen_name", "profile_image_url");
		signInTaobao();
		// Each case is an authorisation URL and the body expected after login_type=. Taobao's
		// nickname is the _nk_ cookie value Tao, not the session nick.
		String[][] cases = {{"https://open.weixin.qq.com/connect/qrconnect", "wechat&openid=w1&headimgurl=pic&nickname=Tom"},
				{"https://api.weibo.com/oauth2/authorize", "weibo&openid=b1&headimgurl=pic&nickname=Tom"},
				{TAOBAO_URL, "taobao&openid=t1&headimgurl=pic&nickname=Tao"}};
		for (String[] c : cases) {
			// One answer is queued per login, since each login posts once.
			server.enqueue(new MockResponse().setBody("{\"result\":\"success\",\"data\":\"s9\"}"));
			LoginActivity activity = login(c[0], null);
			assertEquals("login_type=" + c[1], posted());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		}
	}

	@Test
	public void otherAnswersToastAndOnlyAFailedRequestFinishes() throws Exception {
		signIn(SHARE_MEDIA.QQ, "o1", "screen_name", "profile_image_url");
		// A fail result toasts its msg and keeps the screen open.
		server.enqueue(new MockResponse().setBody("{\"result\":\"fail\",\"msg\":\"账号已禁用\"}"));
		assertFalse(login(QQ_URL, "账号已禁用").isFinishing());
		assertEquals("账号已禁用", toast());
		// A body that is not JSON toasts the JSON-error text and also stays open.
		server.enqueue(new MockResponse().setBody("<html>"));
		assertFalse(login(QQ_URL, "json数据异常").isFinishing());
		assertEquals("json数据异常", toast());
		// With the server gone the request fails. Only this case finishes, after the network-error
		// toast.
		server.shutdown();
		assertTrue(login(QQ_URL, null).isFinishing());
		assertEquals("请求数据失败，请检查网络连接", toast());
	}

	@Test
	public void nobodySignedInFailsTheAuthorisation() throws Exception {
		// With nobody signed in, QQ and Taobao both fail before any request.
		for (String url : new String[] {QQ_URL, TAOBAO_URL}) {
			assertTrue(login(url, null).isFinishing());
			assertEquals("授权失败", toast());
		}
		assertEquals(0, server.getRequestCount());
	}

	/**
	 * True when any info-level log line contains the text.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type == Log.INFO && item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void contentPageLinksStartQqAndTaobaoLogins() {
		// A QQ session with open id o1, a token, its lifetime, nickname Tom and avatar fig.
		Tencent.signIn("o1", "tok", "7776000", "Tom", "fig");
		signInTaobao();
		// The content fragment in a plain host activity, on the shop's login page.
		Activity activity = host(ContentFragment.newInstance("https://www.shop.example/m/login.html"));
		// A QQ authorisation link with a query string still starts the QQ login.
		tapLink(webView(activity), QQ_URL + "?client_id=1");
		assertTrue(logged("type=QQ,id=o1,name=Tom,avatarUrl=fig"));
		tapLink(webView(activity), TAOBAO_URL);
		assertTrue(logged("type=taobao,id=t1,name=Tao,avatarUrl=pic"));
	}

	@Test
	public void otherVersionsMemberPageLogsInWithTaobaoFirstThenQqAndWeibo() {
		signIn(SHARE_MEDIA.QQ, "o1", "screen_name", "profile_image_url");
		signIn(SHARE_MEDIA.SINA, "b1", "screen_name", "profile_image_url");
		signInTaobao();
		// The com.miterel member fragment shown as a tab of MainActivity.
		Activity main = inMain(com.miterel.fragment.MemberFragment.newInstance("https://www.shop.example/m/my.html"));
		tapLink(webView(main), TAOBAO_URL);
		// Taobao logs the cookie nick Tao.
		assertTrue(logged("type=taobao,openId=t1,name=Tao"));
		tapLink(webView(main), QQ_URL);
		assertTrue(logged("type=qq,openId=o1,name=Tom"));
		tapLink(webView(main), "https://api.weibo.com/oauth2/authorize");
		// Weibo logs its type as sina.
		assertTrue(logged("type=sina,openId=b1,name=Tom"));
	}
}
