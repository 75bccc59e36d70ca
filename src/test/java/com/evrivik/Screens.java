package com.evrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.evrivik.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: drive the app's screens as a person would. */
public class Screens {

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A plain FragmentActivity showing the fragment. */
	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		idle();
		return activity;
	}

	/** MainActivity with the fragment in its container, as a tab. */
	public static MainActivity inMain(Fragment fragment) {
		MainActivity main = startMain();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		idle();
		return main;
	}

	/** The first WebView under the view, or null. */
	public static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = webView(((ViewGroup) view).getChildAt(i));
				if (web != null) return web;
			}
		}
		return null;
	}

	public static WebView webView(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}

	/** A tap on a link in the page: the WebView asks its client whether to load it. */
	public static void tapLink(WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}

	public static String loadedUrl(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Index of the checked tab of MainActivity's tab bar. */
	public static int checkedTab(MainActivity main) {
		RadioGroup tabBar = main.findViewById(R.id.tabBar);
		return tabBar.indexOfChild(tabBar.findViewById(tabBar.getCheckedRadioButtonId()));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work of other threads comes back to it). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
