/*
 * Robolectric tests of TApplication's alarm path and timing helpers. A type-13 gateway callback
 * for the zone cluster should show a dialog over the app's front activity, be suppressed within
 * 800 ms, and become a notification when another package is on top; for other clusters, or a
 * device in state 0, it posts 2026 with the device. The second test pins down how sendMsgHandler
 * delays repeats and how getDiffTime keeps its window.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class AlarmTest extends GatewayTestBase {
	/**
	 * Fakes the running-task list so that pkg owns the top activity; the alarm path chooses
	 * between dialog and notification from this.
	 */
	static void top(String pkg) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, "X");
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Arrays.asList(t));
	}

	/**
	 * Clears messages so that find sees only this callback's output, broadcasts for uid 7 with the
	 * cluster as a short, then idles the main looper so the receiver and its handler posts run
	 * before the asserts.
	 */
	void send(int cluster) {
		messages.clear();
		app().sendBroadcast(new Intent("com.feibi.callback").setPackage(app().getPackageName()).putExtra("type", 13)
				.putExtra("uid", 7).putExtra("clusterId", (short) cluster).putExtra("data", 1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Alarm zone -> dialog over the front screen, not again within 800 ms, notification behind; else 2026.
	@Test
	public void alarmDialogInFrontNotificationBehind() throws Exception {
		// A mode 1 link must answer 200 first, because the device lists that getDevice reads come
		// with it.
		assertEquals(200, link(1, null, null));
		app().curDeviceInfo = app().getDevice(5);
		ActivityController<FunctionGearActivity> c = Robolectric
				.buildActivity(FunctionGearActivity.class, new Intent().putExtra("devname", "窗帘")).setup();
		// Assigned after setup so that the recording handler is the one in place when the
		// callbacks arrive.
		app().msgHandler = handler;
		String text = "人体感应" + app().getString(R.string.sensor_toast_alarm);
		top(app().getPackageName());
		send(0x0500);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(text, shadowOf(d).getMessage().toString());
		// The dialog's base context is the gear activity itself, which shows the dialog was raised
		// over the front screen.
		assertSame(c.get(), ((ContextWrapper) d.getContext()).getBaseContext());
		// A repeat within 800 ms must not create a second dialog.
		send(0x0500);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// A real sleep, not looper idling, is what gets past the 800 ms window here.
		Thread.sleep(850);
		top("com.other");
		send(0x0500);
		List<Notification> ns = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, ns.size());
		assertEquals(text, ns.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// A zone alarm posts no handler message, whether it is shown as a dialog or as a
		// notification.
		assertTrue(messages.isEmpty());
		// Cluster 0x0406 posts 2026 with uid 7's cached device as obj.
		send(0x0406);
		assertSame(app().getDevice(7), find(2026).obj);
		// With the device in state 0, cluster 0x0500 also yields 2026 instead of an alarm.
		app().getDevice(7).setDeviceState((byte) 0);
		send(0x0500);
		assertSame(app().getDevice(7), find(2026).obj);
		c.destroy();
	}

	// sendMsgHandler: first at once, then one delayed message per 300 ms; getDiffTime: 800 ms window, negative removes.
	@Test
	public void throttleAndRepeatWindow() throws Exception {
		app().msgHandler = handler;
		// The first call is delivered at once; the next two inside the window collapse into a
		// single message delayed by 300 ms.
		app().sendMsgHandler(5, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		app().sendMsgHandler(5, 0);
		app().sendMsgHandler(5, 0);
		// At 299 ms the delayed message is still queued; one more millisecond releases exactly
		// one, not two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
		assertEquals(1, messages.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(2, messages.size());
		// Once 350 ms of real time have passed, the next call is delivered at once again.
		Thread.sleep(350);
		app().sendMsgHandler(5, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, messages.size());
		// False for a new key or one outside the window, and the time is recorded; true for a
		// repeat within 800 ms.
		assertFalse(TApplication.getDiffTime("k", 800));
		assertTrue(TApplication.getDiffTime("k", 800));
		Thread.sleep(850);
		assertFalse(TApplication.getDiffTime("k", 800));
		// A negative span removes the key, so the following call counts as new.
		assertFalse(TApplication.getDiffTime("k", -1));
		assertFalse(TApplication.getDiffTime("k", 800));
	}
}
