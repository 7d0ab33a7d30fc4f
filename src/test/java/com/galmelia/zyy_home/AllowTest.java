/*
 * Tests the access-password gate. checkAllowDialog either answers at once or shows a dialog whose
 * typed password is compared with the stored one: 2054 on a match, 2055 on a mismatch. The
 * change-password dialog checks its three fields in a fixed order before it sends setUserString.
 * The home zone button is gated the same way and opens SectorAddActivity only on a match.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.melvomex.zyyzn.activity.SectorAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AllowTest extends GatewayTestBase {
	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static void ok(Dialog d) {
		d.findViewById(R.id.dialog_btn_ok).performClick();
	}

	/**
	 * Opens the check dialog for allowId, types psw and confirms, then returns the first message
	 * of any kind that arrives.
	 */
	private Message check(MainActivity home, int allowId, String psw) {
		messages.clear();
		app().checkAllowDialog(home, allowId);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.dialog_allow_name, psw);
		ok(d);
		return waitFor(-1);
	}

	// No check after an account login; after a LAN login the typed password is checked.
	@Test
	public void checkAccess() {
		assertEquals(200, link(2, "13800000000", "123456"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = c.get();
		app().msgHandler = handler;
		// After an account login (mode 2) no dialog appears; 2054 comes back with arg1 the allow
		// id and arg2 1.
		app().checkAllowDialog(home, 5);
		Message m = waitFor(2054);
		assertEquals("5,1", m.arg1 + "," + m.arg2);
		assertNull(ShadowDialog.getLatestDialog());
		app().msgHandler = null;
		assertEquals(200, link(1, null, null));
		// A LAN login turns checking on.
		assertTrue(TApplication.isAllowCheck);
		app().msgHandler = handler;
		m = check(home, 7, "8888");
		// Matching 8888 gives 2054 with arg2 0 and turns isAllowCheck off, so the flag has to be
		// set again before the next check.
		assertEquals("2054,7,0", m.what + "," + m.arg1 + "," + m.arg2);
		assertFalse(TApplication.isAllowCheck);
		TApplication.isAllowCheck = true;
		// A wrong password gives 2055.
		assertEquals(2055, check(home, 7, "1111").what);
		c.pause().stop().destroy();
	}

	// Setting the password: empty, mismatch, not loaded, wrong current, then stored; the home zone button checks it.
	@Test
	public void setAccess() {
		assertEquals(200, link(1, null, null));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = c.get();
		home.findViewById(R.id.main_btn_allow).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// With every field empty, the empty check fails first; each later step fills or corrects
		// one field to reach the next check.
		ok(d);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(d, R.id.dialog_check_allow_cur, "1");
		type(d, R.id.dialog_check_allow_new, "9999");
		type(d, R.id.dialog_check_allow_confirm, "999");
		ok(d);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(d, R.id.dialog_check_allow_confirm, "9999");
		ok(d);
		// Right after the link the current password is not loaded yet; idling 100 ms lets the
		// stored value arrive.
		assertEquals("正在读取访问密码，请稍后再试", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> false, 100);
		ok(d);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong current password sends nothing to the gateway.
		assertFalse(gatewayGot("setUserString"));
		type(d, R.id.dialog_check_allow_cur, "8888");
		ok(d);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		// On success the dialog closes and the new password goes to the gateway.
		assertTrue(gatewayGot("setUserString 9999"));

		// Turning the check back on makes the zone button ask for the password: the old 8888 now
		// fails and starts nothing, while 9999 opens SectorAddActivity.
		TApplication.isAllowCheck = true;
		ShadowToast.reset();
		home.findViewById(R.id.main_btn_zone).performClick();
		d = ShadowDialog.getLatestDialog();
		type(d, R.id.dialog_allow_name, "8888");
		ok(d);
		idleUntil(() -> false, 100);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.main_btn_zone).performClick();
		d = ShadowDialog.getLatestDialog();
		type(d, R.id.dialog_allow_name, "9999");
		ok(d);
		idleUntil(() -> false, 100);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SectorAddActivity.class.getName(), next.getComponent().getClassName());
		c.pause().stop().destroy();
	}
}
