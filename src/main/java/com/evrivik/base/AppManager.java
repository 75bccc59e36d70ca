/*
 * Keeps one shared list of open activities. Each BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, and exit finishes every activity still listed.
 */
package com.evrivik.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that leaving the app finishes every one of them.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public void exit() {
		// The loop runs over a copy because finishActivity removes from the list. Iterating the
		// live list would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
