/*
 * Drives three areas through Robolectric controllers. The zone editor's button presses are checked
 * against the gateway log and the createZONE_CallBack log. The picture pager and loading dialog
 * are checked next, then camera routing, the notification and the Wi-Fi lock across lifecycle
 * steps. Every controller a test opens is taken through pause, stop and destroy before the test
 * ends.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.galmelia.zyy_home.widget.GalleryViewPager;
import com.galmelia.zyy_home.widget.ImageShower;
import com.galmelia.zyy_home.widget.LoadingDialog;
import com.galmelia.zyy_home.yoosee.ForwardActivity;
import com.galmelia.zyy_home.yoosee.MainActivity;
import com.landalia.APdeviceMonitorActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.melvomex.zyyzn.activity.SectorAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends GatewayTestBase {
	// Zone screen: add, delete, enable/disable (empty field refused), list all, list one,
	// refresh bind info; the zone replies logged.
	@Test
	public void zones() {
		ActivityController<SectorAddActivity> c = Robolectric.buildActivity(SectorAddActivity.class).setup();
		SectorAddActivity a = c.get();
		// With both fields empty, these three presses only raise the toast: the log checked below
		// holds no line from them.
		click(a, R.id.btn_test1, R.id.btn_test2, R.id.btn_test5);
		assertEquals("名称或防区为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.edit_zone)).setText("1");
		((TextView) a.findViewById(R.id.edit_name)).setText("门口");
		// Creating zone 1 twice sends two identical createZONE lines, and the log keeps the
		// duplicate.
		click(a, R.id.btn_test1, R.id.btn_test1, R.id.btn_test2);
		((TextView) a.findViewById(R.id.edit_zone)).setText("2");
		click(a, R.id.btn_test5, R.id.btn_test5, R.id.btn_test3);
		((TextView) a.findViewById(R.id.edit_zone)).setText("1");
		// The zone field goes back to 1 so that the single-zone query carries zone=1.
		click(a, R.id.btn_test4, R.id.btn_test6);
		assertEquals(Arrays.asList("createZONE name=1 isdefense=1 tasks=test1", "createZONE name=1 isdefense=1 tasks=test1",
				"deleteZONE zone=1", "switchZONEDefense zone=2", "switchZONEDefense zone=2", "getZONEInfos",
				"getZONEDetails zone=1", "getBindInfo"), gatewayLog());
		// The condition is never true, so this waits its full 200, giving the replies time to
		// arrive before the callback log is read.
		idleUntil(() -> false, 200);
		List<String> replies = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("createZONE_CallBack")) replies.add(i.msg);
		// Only five entries arrive for the eight lines sent, and they are compared in order.
		assertEquals(Arrays.asList("1,1,1,0", "1,2,1,0", "1,2,0,0", "1,2,1,0", "1,2,1,0"), replies);
		c.pause().stop().destroy();
	}

	// Picture pager counter, URL list parsing, loading dialog text.
	@Test
	public void picturesAndLoading() {
		String u = "http://127.0.0.1:1/";
		// The input is split on ';' and only the three http entries survive: the bare x and the
		// empty piece between ';;' are dropped.
		ArrayList<String> urls = ImageShower.getArrayList(u + "a;x;" + u + "b;;" + u + "c");
		assertEquals(Arrays.asList(u + "a", u + "b", u + "c"), urls);
		// position is zero-based, so the counter shows index plus one over three items, which
		// reads 2/3.
		Intent i = new Intent(app(), ImageShower.class).putStringArrayListExtra("images", urls).putExtra("position", 1);
		ActivityController<ImageShower> c = Robolectric.buildActivity(ImageShower.class, i).setup();
		TextView num = (TextView) c.get().findViewById(R.id.imageshower_num_tv);
		assertEquals("2/3", num.getText().toString());
		((GalleryViewPager) c.get().findViewById(R.id.image_shower_viewpager)).setCurrentItem(2);
		// The counter follows the page change only after the looper has run.
		idleUntil(() -> false, 50);
		assertEquals("3/3", num.getText().toString());

		LoadingDialog d = new LoadingDialog(c.get());
		TextView text = (TextView) d.findViewById(R.id.loading_text);
		d.setLoadText(R.string.err_psw);
		assertEquals("密码错误", text.getText().toString());
		d.setLoadText("加载中");
		assertEquals("加载中", text.getText().toString());
		c.pause().stop().destroy();
	}

	/**
	 * Returns the Intent that ForwardActivity asked to start, or null, and destroys the activity
	 * so that each call sees only the current account state.
	 */
	private Intent forward() {
		ActivityController<ForwardActivity> f = Robolectric.buildActivity(ForwardActivity.class).setup();
		Intent next = shadowOf(f.get()).getNextStartedActivity();
		f.pause().stop().destroy();
		return next;
	}

	// Camera home opened only with an account; notification while behind; Wi-Fi lock on the AP screen.
	@Test
	public void cameras() {
		assertNull(forward());
		AccountPersist.getInstance().setActiveAccountInfo(new Account("100", "p"), app());
		assertEquals(MainActivity.class.getName(), forward().getComponent().getClassName());
		ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
		// The notification count follows visibility: 0 while in front, 1 after pause and stop, and
		// 0 again after restart and resume.
		assertEquals(0, nm.size());
		m.pause().stop();
		assertEquals(1, nm.size());
		m.restart().resume();
		assertEquals(0, nm.size());
		// While MainActivity is still alive, ForwardActivity starts nothing even though an account
		// is now set.
		assertNull(forward());

		WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		ActivityController<APdeviceMonitorActivity> ap = Robolectric.buildActivity(APdeviceMonitorActivity.class).setup();
		// The AP screen holds exactly one Wi-Fi lock while it is alive and drops it on destroy.
		assertEquals(1, shadowOf(wm).getActiveLockCount());
		ap.pause().stop().destroy();
		assertEquals(0, shadowOf(wm).getActiveLockCount());
		m.pause().stop().destroy();
		assertEquals(0, nm.size());
	}
}
