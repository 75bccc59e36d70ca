/*
 * Replays app start-up under Robolectric, following each activity start from the launcher intent
 * until no further activity is started. It prints every screen, and for MainActivity the checked
 * tab and the WebView URL. Because it is a JUnit test with its own main, it can run in the suite
 * or as a program.
 */
package com.evrivik;

import static com.evrivik.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrivik.activity.GuidActivity;
import com.evrivik.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android does (mvn -q test-compile exec:java): the launcher
 * activity of the manifest, then each activity it starts, printing each screen. On the guide it
 * pages to the end and taps the button, as a person would; then it launches the app once more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Prints each failure's trace and exits with status 1 if any test failed, 0 otherwise.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("== launch " + launch);
			// The launcher intent is fetched again for each launch, and each activity class is
			// loaded by name from its intent's component.
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity last = null;
			while (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				last = Robolectric.buildActivity(type, intent).setup().get();
				// Runs main-looper tasks due within two seconds, so that any delayed start is
				// recorded before it is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				print(last);
				// Reading the next started intent also removes it; null ends the chain.
				intent = shadowOf(last).getNextStartedActivity();
			}
			if (last instanceof GuidActivity) {
				((ViewPager) last.findViewById(R.id.view_pager)).setCurrentItem(2);
				TextView button = last.findViewById(R.id.button);
				System.out.println("  tap \"" + button.getText() + "\"");
				button.performClick();
				// The button's start is followed here by hand, because the chain loop has already
				// ended.
				print(Robolectric.buildActivity(MainActivity.class, shadowOf(last).getNextStartedActivity()).setup().get());
			}
		}
	}

	private static void print(Activity activity) {
		StringBuilder line = new StringBuilder("screen: " + activity.getClass().getSimpleName());
		if (activity instanceof MainActivity) {
			RadioGroup tabBar = activity.findViewById(R.id.tabBar);
			// The text of the checked radio button names the tab.
			line.append(", tab: ").append(((TextView) tabBar.findViewById(tabBar.getCheckedRadioButtonId())).getText());
		}
		if (webView(activity) != null) line.append(", url: ").append(loadedUrl(webView(activity)));
		System.out.println(line);
	}
}
