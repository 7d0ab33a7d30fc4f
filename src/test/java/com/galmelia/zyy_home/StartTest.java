/*
 * Tests the login paths against the gateway that GatewayTestBase provides. It covers LAN login
 * into MainActivity and its device routes, account logins that fail and stay on the screen, and
 * link's result codes by mode. Started screens are read from the launching activity's shadow, and
 * the next screen is built by hand from that Intent.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends GatewayTestBase {
	// LAN button opens the home screen with the devices; taps open each control screen; back exits.
	@Test
	public void lanLoginOpensHomeAndRoutesDevices() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_lan).performClick();
		// Login finishes asynchronously, so this polls for up to 5000 until LoginActivity has
		// queued a start.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("吊灯", "彩灯", "色温灯", "门锁", "窗帘", "红外转发器", "人体感应"), names);
		// These are parallel arrays: rows 1, 3 and 4 (彩灯, 门锁, 窗帘) must open the colour, door and
		// gear screens, each with devname set to the tapped row's name.
		Class<?>[] screens = { FunctionColorActivity.class, FunctionDoorActivity.class, FunctionGearActivity.class };
		int[] pos = { 1, 3, 4 };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, pos[i], pos[i]);
			Intent in = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			assertEquals(names.get(pos[i]), in.getStringExtra("devname"));
		}
		// Back finishes both MainActivity and the LoginActivity under it, and sends releaseSource.
		main.onBackPressed();
		assertTrue(main.isFinishing() && login.isFinishing());
		assertTrue(gatewayGot("releaseSource"));
	}

	// Wrong remote password: toast, stays; an empty field: validation toast, nothing sent.
	@Test
	public void accountLoginErrorsStayOnLogin() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		EditText account = login.findViewById(R.id.login_account), psw = login.findViewById(R.id.login_psw);
		account.setText("13800000000");
		psw.setText("654321");
		login.findViewById(R.id.login_btn_account).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(login.getString(R.string.login_toast_psw_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// This is the log size after the wrong-password attempt; the two empty-field attempts
		// below must add nothing to it.
		int sent = gatewayLog().size();
		psw.setText("");
		login.findViewById(R.id.login_btn_account).performClick();
		account.setText("");
		psw.setText("123456");
		login.findViewById(R.id.login_btn_account).performClick();
		idleUntil(() -> false, 100);
		// There are three toasts: the password error and one per empty-field click. The latest,
		// from the empty-account click, is login_psw_validate.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(login.getString(R.string.login_psw_validate), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, gatewayLog().size());
		c.destroy();
	}

	// LinkServer: 200, 201 for -3, 202 otherwise; mode 3 dials what mode 1 stored (nothing before).
	@Test
	public void linkResultCodes() {
		// Before any mode 1 call, mode 3 returns 202 and dials with an empty ip and snid.
		assertEquals(202, link(3, null, null));
		assertTrue(gatewayGot("connectLANZllByIp ip= snid="));
		// In mode 2 the known number with a wrong password gives 201, another number gives 202,
		// and the right pair gives 200.
		assertEquals(201, link(2, "13800000000", "1"));
		assertEquals(202, link(2, "13900000000", "123456"));
		assertEquals(200, link(2, "13800000000", "123456"));
		assertEquals(200, link(1, null, null));
		// With the log cleared, the mode 3 dial is the first line and carries the ip and snid that
		// the mode 1 link stored.
		ShadowLog.clear();
		assertEquals(200, link(3, null, null));
		assertEquals("connectLANZllByIp ip=127.0.0.1 snid=00158D0000A1B2C3", gatewayLog().get(0));
	}
}
