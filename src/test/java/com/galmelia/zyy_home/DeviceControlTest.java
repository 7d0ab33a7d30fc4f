/*
 * Drives the device screens and TApplication's control calls, then checks both the commands the
 * gateway logged and the cache and UI updates from its replies. open sets curDeviceInfo before it
 * builds the activity, then idles 100 ms so that replies to start-up queries are handled. seek
 * sets a slider and then runs its stop-tracking callback, as after a drag. Waits use idleUntil on
 * a condition because the replies come back through the main looper.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmelia.zyy_home.widget.NumberCircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class DeviceControlTest extends GatewayTestBase {
	@Before
	public void linked() {
		assertEquals(200, link(1, null, null));
	}

	/**
	 * Returns the last n gateway commands; if fewer than n were logged, subList throws.
	 */
	private List<String> last(int n) {
		List<String> log = gatewayLog();
		return log.subList(log.size() - n, log.size());
	}

	/**
	 * The device goes into curDeviceInfo and its name into the "devname" extra before the activity
	 * is built.
	 */
	private <T extends android.app.Activity> ActivityController<T> open(Class<T> c, int uid) {
		app().curDeviceInfo = app().getDevice(uid);
		Intent i = new Intent(app(), c).putExtra("devname", app().getDeviceName(uid));
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		idleUntil(() -> false, 100);
		return a;
	}

	/**
	 * Progress is set first, then the stop-tracking callback runs; the hue check below sees the
	 * command logged after this call.
	 */
	private static void seek(View v, int p) {
		((SeekBar) v).setProgress(p);
		shadowOf((SeekBar) v).getOnSeekBarChangeListener().onStopTrackingTouch((SeekBar) v);
	}

	// Commands by uid or device reach the gateway and the reply updates the cache.
	@Test
	public void commandDevices() {
		app().msgHandler = handler;
		// A return of 0 means the command went out; an unknown uid gives -1.
		assertEquals(0, app().setDeviceState(1, 1));
		Message m = waitFor(2006);
		assertEquals("1,1", m.arg1 + "," + m.arg2);
		assertEquals(1, app().getDevice(1).getDeviceState());
		assertEquals(-1, app().setDeviceState(99, 1));
		app().setDeviceState(app().getDevice(1), 0);
		// The device overload is checked through the state the reply sets, not through a message.
		idleUntil(() -> app().getDevice(1).getDeviceState() == 0, 2000);
		assertEquals("setDeviceState uid=1 state=0", last(1).get(0));
		// A -1 marks a field to leave out: only level when hue and sat are -1, only hue and sat
		// when level is -1, and for uid 3 the hue argument goes out as colour temperature 4000.
		assertEquals(0, app().setDeviceHueSat(2, -1, -1, 100));
		assertEquals(0, app().setDeviceHueSat(2, 10, 20, -1));
		assertEquals(0, app().setDeviceHueSat(3, 4000, -1, -1));
		assertEquals(-1, app().setDeviceHueSat(99, 1, 1, 1));
		assertEquals(Arrays.asList("setDeviceLevel uid=2 level=100", "setDeviceHueSat uid=2 hue=10 sat=20",
				"SetColorTemperature uid=3 temp=4000"), last(3));
	}

	// permitJoin and 2027 once a second while the count lasts, then nothing.
	@Test
	public void permitJoinCountsDown() {
		app().msgHandler = handler;
		messages.clear();
		// A count of 2 gives two ticks, each sending permitJoin and posting 2027, before curSecend
		// reaches -1; the extra 1.2 s idle shows that no third tick follows.
		app().curSecend = 2;
		app().foreachWayIn();
		idleUntil(() -> app().curSecend < 0, 5000);
		idleUntil(() -> false, 1200);
		assertEquals(-1, app().curSecend);
		assertEquals(2, messages.stream().filter(x -> x.what == 2027).count());
		assertEquals(2, gatewayLog().stream().filter(x -> x.equals("permitJoin")).count());
	}

	// Light screen: ring and wheel only for the lights that have them; on/off, dimming reply,
	// hue/sat sliders, colour wheel, temperature.
	@Test
	public void lightControl() {
		ActivityController<FunctionColorActivity> c = open(FunctionColorActivity.class, 1);
		// Uid 1 has neither the ring nor the wheel.
		assertEquals(View.GONE, c.get().findViewById(R.id.numbercircleprogress_bar).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.color_picker_view).getVisibility());
		c.pause().stop().destroy();
		c = open(FunctionColorActivity.class, 2);
		FunctionColorActivity a = c.get();
		assertEquals("彩灯", a.mActionBarTitle.getText().toString());
		CheckBox on = (CheckBox) a.findViewById(R.id.fun_color_state);
		assertTrue(on.isChecked());
		// Unchecking sends state 0; a later state-1 command checks the box again through the
		// reply.
		on.performClick();
		idleUntil(() -> gatewayGot("setDeviceState uid=2 state=0"), 2000);
		idleUntil(() -> false, 200);
		assertEquals(0, app().getDevice(2).getDeviceState());
		app().setDeviceState(2, 1);
		idleUntil(() -> on.isChecked(), 2000);
		assertTrue(on.isChecked());
		// A level reply moves both the slider and the ring to 90.
		app().setDeviceHueSat(2, -1, -1, 90);
		idleUntil(() -> false, 100);
		assertEquals(90, ((SeekBar) a.findViewById(R.id.dimming_seekbar)).getProgress());
		assertEquals(90, ((NumberCircleProgressBar) a.findViewById(R.id.numbercircleprogress_bar)).getProgress());
		((SeekBar) a.findViewById(R.id.sat_seekbar)).setProgress(40);
		// Sat was set without a stop-tracking call, so only this hue drag sends, carrying hue 30
		// together with sat 40.
		seek(a.findViewById(R.id.hue_seekbar), 30);
		assertEquals("setDeviceHueSat uid=2 hue=30 sat=40", last(1).get(0));
		View wheel = a.findViewById(R.id.color_picker_view);
		assertEquals(View.VISIBLE, wheel.getVisibility());
		// Touching the top centre puts the point straight above the centre and outside the radius,
		// so ColorPickView clamps it to the rim (saturation 1) and atan2 gives -90, plus 360 is
		// hue 270; the screen turns this into hue 190 and sat 254, followed by level 254.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 0, 0));
		assertEquals(Arrays.asList("setDeviceHueSat uid=2 hue=190 sat=254", "setDeviceLevel uid=2 level=254"), last(2));
		c.pause().stop().destroy();

		c = open(FunctionColorActivity.class, 3);
		a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.temperature_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.numbercircleprogress_bar).getVisibility());
		// The slider midpoint 128 goes out as temperature 4607.
		seek(a.findViewById(R.id.temperature_seekbar), 128);
		assertEquals("SetColorTemperature uid=3 temp=4607", last(1).get(0));
		c.pause().stop().destroy();
	}

	// Door lock: open and close with the typed password, an empty one refused, queries; the
	// screen shows the lock's state.
	@Test
	public void doorLock() {
		ActivityController<FunctionDoorActivity> c = open(FunctionDoorActivity.class, 4);
		FunctionDoorActivity a = c.get();
		TextView state = (TextView) a.findViewById(R.id.door_txt_lock_state);
		// The lock starts in state 0 and shows 关.
		assertEquals("关", state.getText().toString());
		EditText psw = (EditText) a.findViewById(R.id.edit_door_lock_control);
		psw.setText("1234");
		click(a, R.id.door_btn_lock_open);
		idleUntil(() -> "开".equals(state.getText().toString()), 2000);
		assertEquals("setGatedoorState uid=4 state=1 psw=1234", last(1).get(0));
		assertEquals(1, app().getDevice(4).getDeviceState());
		int n = gatewayLog().size();
		psw.setText("");
		// With an empty password, both buttons only show a toast (two in all) and the gateway log
		// does not grow.
		click(a, R.id.door_btn_lock_open, R.id.door_btn_lock_close);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(n, gatewayLog().size());
		psw.setText("4321");
		click(a, R.id.door_btn_lock_close);
		idleUntil(() -> "关".equals(state.getText().toString()), 2000);
		assertEquals(0, app().getDevice(4).getDeviceState());
		// Each query button sends one query for uid 4, in click order.
		click(a, R.id.door_btn_lock_state);
		click(a, R.id.door_btn_control_state);
		click(a, R.id.door_test1);
		assertEquals(Arrays.asList("setGatedoorState uid=4 state=0 psw=4321", "GetDoorLockState uid=4",
				"GetControlableState uid=4", "GetDoorLockTime uid=4"), last(4));
		c.pause().stop().destroy();
	}

	/**
	 * Returns the resource id the background drawable was created from, which tells which curtain
	 * button is highlighted.
	 */
	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	// Curtain buttons command the state; the reply moves the highlighted button.
	@Test
	public void curtain() {
		ActivityController<FunctionGearActivity> c = open(FunctionGearActivity.class, 5);
		FunctionGearActivity a = c.get();
		View open = a.findViewById(R.id.gear_open), mid = a.findViewById(R.id.gear_middle),
				close = a.findViewById(R.id.gear_close);
		// In state 0 the close button is highlighted; each reply moves the highlight, with open
		// matching state 1 and close state 0.
		assertEquals(R.drawable.fun_gear_close_true, bg(close));
		open.performClick();
		idleUntil(() -> bg(open) == R.drawable.fun_gear_open_true, 2000);
		assertEquals(1, app().getDevice(5).getDeviceState());
		assertEquals(R.drawable.fun_gear_close_false, bg(close));
		mid.performClick();
		idleUntil(() -> bg(mid) == R.drawable.fun_gear_pause_true, 2000);
		assertEquals(R.drawable.fun_gear_open_false, bg(open));
		close.performClick();
		idleUntil(() -> bg(close) == R.drawable.fun_gear_close_true, 2000);
		assertEquals(R.drawable.fun_gear_pause_false, bg(mid));
		assertEquals(0, app().getDevice(5).getDeviceState());
		c.pause().stop().destroy();
	}
}
