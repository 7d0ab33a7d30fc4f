// Stand-in for the P2P camera library (com.p2p.core): base of its screens. It keeps the open
// camera screens by getActivityInfo_2() and tells when the app goes to the background, comes
// back, or the last camera screen closes.
package com.p2p.core;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCoreActivity extends Activity {
	public static Map<Integer, Activity> activity_stack = new HashMap<Integer, Activity>();

	private static int started;
	private static boolean back;

	protected abstract void onGoBack();

	protected abstract void onGoFront();

	protected abstract void onExit();

	public abstract int getActivityInfo_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_stack.put(getActivityInfo_2(), this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (started++ == 0 && back) {
			back = false;
			onGoFront();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (--started == 0) {
			back = true;
			onGoBack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity_stack.remove(getActivityInfo_2());
		if (activity_stack.isEmpty()) onExit();
	}
}
