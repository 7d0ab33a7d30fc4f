package com.galmelia.zyy_home.constant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live screens, newest last.
 */
public class AppManager {
	private static AppManager instance = new AppManager();
	private List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The newest screen, or null when none is open.
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
