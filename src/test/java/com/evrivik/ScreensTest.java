/*
 * Drives the app's screens under Robolectric and checks how each one handles activity results,
 * link taps, the back key and WeChat intents. MainActivity cases start the activity, feed it
 * results or link taps and read which tab ends up checked. Fragment cases host a fragment, reach
 * its WebView, then either tap a link or call the WebView client's callbacks directly. A link
 * tapped in a hosted content page is expected to finish the host with a result code, while a link
 * tapped in one of MainActivity's pages is expected to move the checked tab.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrivik.activity.LoginActivity;
import com.evrivik.activity.MainActivity;
import com.evrivik.fragment.ContentFragment;
import com.evrivik.fragment.MainActivityFragment;
import com.evrivik.view.CustomProgressDialog;
import com.evrivik.wxapi.WXEntryActivity;
import com.miterel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Results to tabs, the content page, other versions' pages, the loading fragment, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Base of every page URL the tests load or tap; relative link names are appended to it.
	 */
	private static final String PAGE = "https://www.shop.example/m/";

	/**
	 * Sends a back-key release through the fragment's own key listener, as the WebView would, and
	 * returns whether the fragment consumed it; the cast throws if the fragment is not a
	 * View.OnKeyListener.
	 */
	private static boolean back(Fragment fragment, WebView web) {
		return ((View.OnKeyListener) fragment).onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Pushes two history entries onto the shadow WebView so it can go back; tests call this before
	 * each back press they expect the page to consume.
	 */
	private static void history(WebView web) {
		shadowOf(web).pushEntryToHistory(PAGE + "a.html");
		shadowOf(web).pushEntryToHistory(PAGE + "b.html");
	}

	@Test
	public void resultsCheckTheirTabsAndSsoResultsGoToTheHandler() {
		MainActivity main = startMain();
		Intent request = new Intent(main, LoginActivity.class);
		// A LIST_CODE request answered with RESULT_OK should check tab 1; idle lets the posted tab
		// switch run before the check.
		main.startActivityForResult(request, MainActivity.LIST_CODE);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, checkedTab(main));
		// A canceled MEMBER_CODE result must leave tab 1 checked.
		main.startActivityForResult(request, MainActivity.MEMBER_CODE);
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(1, checkedTab(main));
		// The request code 7 is not one of the activity's codes, so this shows that the result
		// code CART_CODE alone checks tab 2.
		main.startActivityForResult(request, 7);
		shadowOf(main).receiveResult(request, MainActivity.CART_CODE, null);
		idle();
		assertEquals(2, checkedTab(main));
		// Records the request codes the SSO handler receives, which shows that a result for
		// request 5 is passed on to the handler set on the social service.
		final List<Integer> sso = new ArrayList<Integer>();
		UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().setSsoHandler(new UMSsoHandler(5) {
			public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
				sso.add(requestCode);
			}
		});
		main.startActivityForResult(request, 5);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(List.of(5), sso);
		// Hiding uses GONE, not INVISIBLE, so the tab bar also gives up its layout space.
		main.setTabBarIsVisible(false);
		assertEquals(View.GONE, main.findViewById(R.id.tabBar).getVisibility());
		main.setTabBarIsVisible(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabBar).getVisibility());
	}

	@Test
	public void contentPageClosesWithTheTabOfALinkOrOkForTheSiteRoot() {
		// Links and expected results pair by index: index.html gives 10, list.html 11, both cart
		// pages 12, my.html 13, and the two absolute site roots RESULT_OK. Relative names are
		// joined to PAGE, and names that start with http are tapped as they are.
		String[] links = {"index.html", "list.html", "cart.html", "cart-blank.html", "my.html", "https://www.shop.example.com/", "https://www.shop.example.com/m/"};
		int[] results = {10, 11, 12, 12, 13, Activity.RESULT_OK, Activity.RESULT_OK};
		for (int i = 0; i < links.length; i++) {
			// A fresh host for each link, because each tap is expected to finish its host.
			Activity host = host(ContentFragment.newInstance(PAGE + "goods-7.html"));
			assertEquals(PAGE + "goods-7.html", loadedUrl(webView(host)));
			tapLink(webView(host), links[i].startsWith("http") ? links[i] : PAGE + links[i]);
			assertTrue(links[i], host.isFinishing());
			assertEquals(links[i], results[i], shadowOf(host).getResultCode());
		}
	}

	@Test
	public void contentPageTitleBarAndBack() {
		ContentFragment fragment = ContentFragment.newInstance(PAGE + "goods-7.html");
		Activity host = host(fragment);
		WebView web = webView(host);
		WebViewClient client = shadowOf(web).getWebViewClient();
		View titleBar = host.findViewById(R.id.titleLayout);
		// Each login page's host should show the title bar with that login's own title; only the
		// host part of these URLs differs.
		String[][] logins = {{"https://graph.qq.com/a", "QQ登录"}, {"https://login.taobao.com/a", "淘宝登录"}, {"https://api.weibo.com/a", "微博登录"}};
		for (String[] login : logins) {
			client.onPageFinished(web, login[0]);
			assertEquals(View.VISIBLE, titleBar.getVisibility());
			assertEquals(login[1], ((TextView) host.findViewById(R.id.memberTitle)).getText().toString());
		}
		// A page of the shop itself hides the title bar again.
		client.onPageFinished(web, PAGE + "goods-7.html");
		assertEquals(View.GONE, titleBar.getVisibility());
		// With history, the back key goes back once in the WebView and is consumed.
		history(web);
		assertTrue(back(fragment, web));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		history(web);
		// The title bar's back button takes the same path and raises the go-back count to 2, and
		// the host stays open.
		host.findViewById(R.id.back).performClick();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(host.isFinishing());
		// Without history, the same key finishes the host with RESULT_OK instead of going back.
		shadowOf(web).setCanGoBack(false);
		back(fragment, web);
		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
	}

	/** Opens the fragment in MainActivity on another tab, taps the link, and gives the tab it checks. */
	private static int tabOfLink(Supplier<Fragment> page, String link, int target) {
		MainActivity main = startMain();
		// Starts on tab 3 - target, which is never the target itself: target 0 starts on tab 3,
		// and target 1 on tab 2. The returned tab therefore proves that the link moved the
		// selection.
		main.setChecked(3 - target, true);
		idle();
		Fragment fragment = page.get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		idle();
		WebView web = webView(fragment.getView());
		tapLink(web, PAGE + link);
		// The tapped link must be intercepted rather than loaded into the WebView.
		assertNotEquals(PAGE + link, loadedUrl(web));
		// History makes the back key go back in the page, which the fragment must report as
		// consumed.
		history(web);
		assertTrue(back(fragment, web));
		return checkedTab(main);
	}

	@Test
	public void otherVersionsMemberAndSchoolPagesCheckTheTabsTheirCodeNames() {
		// The miterel member page is expected to map the index, school, list and cart links to
		// tabs 0 to 3, in that order.
		Supplier<Fragment> member = () -> com.miterel.fragment.MemberFragment.newInstance(PAGE + "my.html");
		assertEquals(0, tabOfLink(member, "index.html", 0));
		assertEquals(1, tabOfLink(member, "school.html", 1));
		assertEquals(2, tabOfLink(member, "list.html", 2));
		assertEquals(3, tabOfLink(member, "cart.html", 3));
		// The school pages of both packages should map the index, list and blank cart links to
		// tabs 1, 2 and 3.
		List<Supplier<Fragment>> schools = List.of(() -> com.miterel.fragment.SchoolFragment.newInstance(PAGE + "school.html"),
				() -> com.evrivik.fragment.SchoolFragment.newInstance(PAGE + "school.html"));
		for (Supplier<Fragment> school : schools) {
			assertEquals(1, tabOfLink(school, "index.html", 1));
			assertEquals(2, tabOfLink(school, "list.html", 2));
			assertEquals(3, tabOfLink(school, "cart-blank.html", 3));
		}
		// gotoActivityForResult should start the given activity with the given extras on its
		// intent, which is read back from the hosting MainActivity's shadow.
		com.miterel.fragment.MemberFragment page = com.miterel.fragment.MemberFragment.newInstance(PAGE + "my.html");
		MainActivity main = inMain(page);
		Bundle extras = new Bundle();
		extras.putString("url", "https://graph.qq.com/a");
		page.gotoActivityForResult(LoginActivity.class, extras, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://graph.qq.com/a", started.getStringExtra("url"));
	}

	@Test
	public void loadingFragmentShowsTheProgressDialogUntilItsViewGoes() {
		MainActivityFragment fragment = new MainActivityFragment();
		FragmentActivity activity = host(fragment);
		// The dialog is expected to be showing as soon as the fragment is hosted, with no further
		// call.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Removing the fragment destroys its view, which should dismiss the dialog; idle runs the
		// commit first.
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weChatRegistersTheAppAndPayResultScreenClosesOnAPayResponse() {
		// The refresh broadcast should reach a receiver that registers WXEntryActivity.APP_ID in
		// WXAPIFactory's static set, which keeps ids for the life of the class.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		assertTrue(WXAPIFactory.isRegistered(WXEntryActivity.APP_ID));
		// The miterel receiver registers its fixed id whatever intent it is given.
		new com.miterel.wxapi.AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertTrue(WXAPIFactory.isRegistered("YOUR_WX_APP_ID"));
		// Without the type extra, handleIntent returns false and the entry screen is expected to
		// stay open.
		assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

		ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 1)).setup();
		assertNotNull(pay.get().findViewById(com.miterel.R.id.back));
		assertFalse(pay.get().isFinishing());
		pay.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
		assertTrue(pay.get().isFinishing());
		// A pay screen started without response extras is closed by its back button.
		Activity other = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		other.findViewById(com.miterel.R.id.back).performClick();
		assertTrue(other.isFinishing());
	}
}
