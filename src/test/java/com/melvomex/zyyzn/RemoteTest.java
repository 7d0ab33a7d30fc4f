/*
 * Walks from the home device list to the IR remotes and checks the frame that the power button
 * sends, then tests the conversion helpers in the engine class Test. power() repeats the device
 * tap, the kind choice, opening the remote and pressing power. It returns only the log lines that
 * follow the choice.
 */
package com.melvomex.zyyzn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galmelia.zyy_home.GatewayTestBase;
import com.galmelia.zyy_home.MainActivity;
import com.galmelia.zyy_home.R;
import com.melvomex.zyyzn.activity.IrTvAvtivity;
import com.melvomex.zyyzn.activity.TopBoxActivity;
import com.melvomex.zyyzn.engine.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class RemoteTest extends GatewayTestBase {

	/** Taps the IR device, picks the remote kind, opens it and presses power: the gateway log. */
	private static String power(MainActivity main, int pos, int kind, Class<? extends Activity> cls) {
		// Both static choices are cleared so that each call starts with no remembered selection.
		Test.selectName = Test.selectType = null;
		((ListView) main.findViewById(R.id.main_list)).performItemClick(null, pos, pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		ShadowLog.clear();
		ActivityController<? extends Activity> r = Robolectric.buildActivity(cls, i).setup();
		r.get().findViewById(R.id.tv_power).performClick();
		r.pause().stop().destroy();
		return gatewayLog().toString();
	}

	// Home screen → IR device (first a TV brand, stored) → TV or set-top box remote → Serial.Transmit.
	@org.junit.Test
	public void homeScreenOpensTvAndSetTopBoxRemotes() {
		assertEquals(200, link(1, null, null));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The IR row is found by its name in the application's device list rather than by a fixed
		// index.
		int pos = app().deviceName.indexOf("红外转发器");
		((ListView) main.findViewById(R.id.main_list)).performItemClick(null, pos, pos);
		// The first tap offers a list, and item 8 is chosen. The next dialog lists remote kinds,
		// with 电视 first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		assertEquals("电视", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		assertEquals("[Transmit uid=6 bytes=[84, 8, 32, 11, 48]]", power(main, pos, 0, IrTvAvtivity.class));
		assertEquals(6, app().curDeviceInfo.getUId());
		assertEquals("[Transmit uid=6 bytes=[83, 8, 64, 1, 48]]", power(main, pos, 1, TopBoxActivity.class));
		c.pause().stop().destroy();
	}

	// Index and name parsing, ISO-8859-1 and one-line Base64 round trips.
	@org.junit.Test
	public void irHelpers() {
		// getIndex trims the text and keeps what precedes the last ':'. getName splits what
		// follows it on ','; blank input gives 0 and 0.
		assertEquals("3", Test.getIndex(" 3:海信,K1 "));
		assertEquals("1:2", Test.getIndex("1:2:K"));
		assertEquals(Arrays.asList("海信", "K1"), Arrays.asList(Test.getName("3:海信,K1")));
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(Test.getName("  ")));
		// Chars 0 to 255 map one-to-one onto bytes (char 255 becomes byte -1) and convert back
		// unchanged.
		char[] cs = new char[256];
		for (int i = 0; i < cs.length; i++) cs[i] = (char) i;
		byte[] b = Test.stringToByteArray(new String(cs));
		assertEquals(256, b.length);
		assertEquals(-1, b[255]);
		assertEquals(new String(cs), Test.byteArrayToString(b));
		// 256 bytes make 86 Base64 groups of four characters, which is 344 characters, so the text
		// holds no line break.
		String code = Test.getIRDataBase64(b);
		assertEquals(344, code.length());
		assertArrayEquals(b, Test.getIRData64(code));
	}
}
