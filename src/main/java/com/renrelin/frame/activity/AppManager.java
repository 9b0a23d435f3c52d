/*
 * Lazily created singleton list of activities that can all be finished together.
 */
package com.renrelin.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的activity栈
 */
public class AppManager {
	private static AppManager appManager = null;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (appManager == null) {
			appManager = new AppManager();
		}
		return appManager;
	}

	/**
	 * 添加activity到栈中，同时去掉已销毁的
	 */
	public void addActivity(Activity activity) {
		// Each add first drops activities that are already destroyed, because nothing else removes
		// entries.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) it.remove();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束栈中所有activity
	 */
	public void finishAllActivity() {
		// Skips activities that are already finishing, then empties the list so that later adds
		// start fresh.
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) activity.finish();
		}
		activityStack.clear();
	}
}
