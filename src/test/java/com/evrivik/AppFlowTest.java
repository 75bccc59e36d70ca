/*
 * Drives the app as a user would, on Robolectric. A first launch lands on the guide; a later
 * launch reaches MainActivity two seconds on. The guide's dots and button follow the pager. Each
 * tab shows its fragment and page, and links to another tab's page switch the tab bar. Back steps
 * through WebView history, and a press soon after the exit prompt finishes every open activity.
 * State is read through shadows of the looper, WebView, toasts and started intents, via the
 * Screens helpers.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.evrivik.activity.GuidActivity;
import com.evrivik.activity.MainActivity;
import com.evrivik.activity.SplashActivity;
import com.evrivik.fragment.CartFragment;
import com.evrivik.fragment.HomeFragment;
import com.evrivik.fragment.ListFragment;
import com.evrivik.fragment.MemberFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, guide, tabs, links between tabs, back. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	/**
	 * The application the activities run in; preferences written through it are the ones the
	 * screens read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Page file of each tab, indexed like the tab bar's children.
	 */
	private static final String[] PAGES = {"index.html", "list.html", "cart.html", "my.html"};

	/**
	 * Builds SplashActivity from the package's launch intent and takes it to resumed, as a tap on
	 * the app icon would.
	 */
	private SplashActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	private static String started(android.app.Activity activity) {
		// Pops the next started intent from the shadow's queue, so each call sees a new one; null
		// when nothing was started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstLaunchOpensGuide() {
		// With fresh preferences the launch must start the guide.
		assertEquals(GuidActivity.class.getName(), started(launch()));
	}

	@Test
	public void laterLaunchOpensMainAfterTwoSecondsWithDeviceSuffix() {
		// Marks the app as launched before, so the splash should go to MainActivity instead.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("is_first", false).commit();
		// Fixes the device id that ends the URL suffix checked below.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8600");
		SplashActivity splash = launch();
		// At 1.9 s nothing has started yet. The further 100 ms reaches 2 s, and then MainActivity
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(started(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), started(splash));
		Display d = splash.getWindowManager().getDefaultDisplay();
		// Expected suffix is platform, OS release, screen height x width and device id, joined by
		// '|'. For example, release 9 on an 800-high, 480-wide screen gives
		// ?_mobile_device=android|9|800x480|8600.
		String suffix = "?_mobile_device=android|" + Build.VERSION.RELEASE + "|" + d.getHeight() + "x" + d.getWidth() + "|8600";
		// A fresh MainActivity is started directly; its home tab's first load must end with the
		// page plus the suffix.
		String home = loadedUrl(webView(startMain()));
		assertTrue(home, home.endsWith("m/index.html" + suffix));
	}

	@Test
	public void guideIndicatorFollowsPageAndButtonLeavesOnLastPage() {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.view_pager);
		RadioGroup dots = guide.findViewById(R.id.radioGroup1);
		View button = guide.findViewById(R.id.button);
		// The second page checks the second dot and keeps the button hidden; only the last page,
		// index 2, shows it.
		pager.setCurrentItem(1);
		assertEquals(dots.getChildAt(1).getId(), dots.getCheckedRadioButtonId());
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(dots.getChildAt(2).getId(), dots.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, button.getVisibility());
		// The click must store is_first=false, start MainActivity and finish the guide.
		button.performClick();
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_first", true));
		assertEquals(MainActivity.class.getName(), started(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void touchOnThirdGuidePageLeaves() {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		// Turning pages alone must not leave the guide.
		assertNull(started(guide));
		pager.setCurrentItem(2);
		// A down touch goes to every child of the pager, since child order need not match page
		// order; a touch on the third page must leave.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Arguments are down time, event time, action, x, y and meta state: a down at (1,1).
			pager.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		}
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_first", true));
		assertEquals(MainActivity.class.getName(), started(guide));
	}

	@Test
	public void eachTabShowsItsFragmentAndUrl() {
		MainActivity main = startMain();
		RadioGroup tabBar = main.findViewById(R.id.tabBar);
		Class<?>[] fragments = {HomeFragment.class, ListFragment.class, CartFragment.class, MemberFragment.class};
		// Runs from the last tab down so every click moves the check to another button. Clicking a
		// RadioButton that is already checked fires no change.
		for (int tab = 3; tab >= 0; tab--) {
			tabBar.getChildAt(tab).performClick();
			// Runs the posted fragment transaction before the lookup below.
			idle();
			assertEquals(fragments[tab], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
			assertTrue(loadedUrl(webView(main)).contains("m/" + PAGES[tab]));
			assertEquals(tab, checkedTab(main));
		}
	}

	@Test
	public void linkToAnotherTabChecksItAndOtherLinksLoadInPlace() {
		MainActivity main = startMain();
		RadioGroup tabBar = main.findViewById(R.id.tabBar);
		for (int from = 0; from < 4; from++) {
			for (int to = 0; to < 4; to++) {
				tabBar.getChildAt(from).performClick();
				idle();
				WebView web = webView(main);
				String link = "https://www.shop.example/m/" + PAGES[to];
				tapLink(web, link);
				// The message names the pair. A link to another tab's page must check that tab,
				// and a link to the shown tab's own page keeps it checked and loads in place.
				assertEquals(from + "->" + to, from == to ? from : to, checkedTab(main));
				if (from == to) assertEquals(link, loadedUrl(web));
			}
		}
		WebView web = webView(main);
		// After the loops the member tab is shown. A page of no tab loads in its WebView.
		tapLink(web, "https://www.shop.example/m/goods-7.html");
		assertEquals("https://www.shop.example/m/goods-7.html", loadedUrl(web));
	}

	@Test
	public void backGoesBackInHistoryThenSecondPressExits() {
		// A second open activity, to show that exit finishes all activities, not just the main
		// screen.
		GuidActivity other = Robolectric.buildActivity(GuidActivity.class).setup().get();
		MainActivity main = startMain();
		WebView web = webView(main);
		// Two entries give the WebView somewhere to go back to, so the first press steps back
		// instead of prompting.
		shadowOf(web).pushEntryToHistory("https://www.shop.example/m/index.html");
		shadowOf(web).pushEntryToHistory("https://www.shop.example/m/goods-7.html");
		// Pins the clock that times the exit prompt.
		SystemClock.setCurrentTimeMillis(10_000);
		pressBack(main, web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(toast());
		// With no earlier entry left, the second press shows the exit prompt and keeps the
		// activity open.
		pressBack(main, web);
		assertEquals("再按一次退出程序！", toast());
		assertFalse(main.isFinishing());
		// 1,900 ms after the prompt the third press exits, finishing the guide as well.
		SystemClock.setCurrentTimeMillis(11_900);
		pressBack(main, web);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	/** The back key goes to the WebView's key listener (the tab fragment) first; what it does not take goes to the activity. */
	private static void pressBack(MainActivity main, WebView web) {
		// The tab fragment in the container serves as the WebView's key listener.
		View.OnKeyListener keys = (View.OnKeyListener) main.getSupportFragmentManager().findFragmentById(R.id.container);
		// Both halves of a key press are sent; only the result of the up decides whether the
		// activity also handles back.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (!keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) main.onBackPressed();
		// Lets posted toasts and finishes run before the caller checks them.
		idle();
	}
}
