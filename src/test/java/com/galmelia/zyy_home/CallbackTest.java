/*
 * Tests how TApplication turns gateway callback broadcasts, told apart by the integer type extra,
 * into cache updates and handler messages. Each check clears messages, then sends a broadcast or
 * calls an app method, then runs the looper 400 ms so that messages delayed by sendMsgHandler
 * arrive. The tests cover per-device attribute replies, list replies that post only when something
 * is new or renamed, and the name and look-up helpers over the cached lists.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.GroupInfo;
import com.fbee.zllctl.IRDataInfo;
import com.fbee.zllctl.TimerInfo;
import com.galmelia.zyy_home.data.DataManager;
import com.galmelia.zyy_home.data.IrDataDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CallbackTest extends GatewayTestBase {
	/**
	 * Every test starts linked in LAN mode with the recording handler installed.
	 */
	@Before
	public void linked() {
		assertEquals(200, link(1, null, null));
		app().msgHandler = handler;
	}

	/**
	 * The intent is bound to the app's own package so that only its receiver gets it.
	 */
	static Intent cb(int type) {
		return new Intent("com.feibi.callback").setPackage(app().getPackageName()).putExtra("type", type);
	}

	boolean got(int what, Intent i) {
		return after(what, () -> app().sendBroadcast(i));
	}

	/** Runs r, then the looper past sendMsgHandler's 300 ms delay; whether a message what came. */
	boolean after(int what, Runnable r) {
		messages.clear();
		r.run();
		// idleFor advances looper time, which the 300 ms delayed sends need; plain idle would
		// leave them queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return find(what) != null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Serializable> T copy(T o) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		out.writeObject(o);
		out.close();
		return (T) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
	}

	// State/level/hue/sat, IR study and data, user string, version and zone replies; type 16 ignored.
	@Test
	public void deviceRepliesUpdateCacheAndSendMessages() {
		String[] keys = { "state", "level", "hue", "sat" };
		int[] whats = { 2006, 2011, 2024, 2025 };
		// Types 6 to 9 map to state, level, hue and sat in that order; for example i=1 sends type
		// 7 with level 10 and expects 2011 with arg1 10 and arg2 the uid 2.
		for (int i = 0; i < 4; i++) {
			assertTrue(got(whats[i], cb(6 + i).putExtra("uid", 2).putExtra(keys[i], 9 + i)));
			assertEquals(9 + i, find(whats[i]).arg1);
			assertEquals(2, find(whats[i]).arg2);
		}
		DeviceInfo d = app().getDevice(2);
		assertEquals("9 10 11 12", d.getDeviceState() + " " + d.getDeviceLeveL() + " " + d.getDeviceHue() + " " + d.getDeviceSat());
		// A type 16 callback carrying a state changes nothing and posts nothing.
		assertFalse(got(2006, cb(16).putExtra("uid", 2).putExtra("state", 0)));
		assertTrue(messages.isEmpty());
		assertEquals(9, d.getDeviceState());
		// An IR study reply posts IRlen in arg1, IRcurlen in arg2 and the raw bytes as obj.
		assertTrue(got(2016, cb(14).putExtra("data", new byte[] { 1, 2 }).putExtra("IRlen", 5).putExtra("IRcurlen", 2)));
		Message m = find(2016);
		assertEquals("5 2 [1, 2]", m.arg1 + " " + m.arg2 + " " + Arrays.toString((byte[]) m.obj));
		// IrReflush posts one 2017 per stored IR entry, in stored order.
		assertTrue(after(2017, app()::IrReflush));
		List<String> ir = new ArrayList<String>();
		for (Message x : messages) {
			ir.add(((IRDataInfo) x.obj).getIRDataName());
		}
		assertEquals(Arrays.asList("电视开关", "空调开关"), ir);
		// With allowName cleared, GetUserString refills it from the gateway without posting a
		// message.
		app().allowName = "";
		assertFalse(after(-1, app().serial::GetUserString));
		assertEquals("8888", app().allowName);
		app().allowId = 3;
		// A user-string reply is checked against allowName: 8888 gives 2054 with allowId 3 in arg1
		// and 0 in arg2, while an allowName of "1" gives 2055.
		assertTrue(got(2054, cb(12).putExtra("userString", "##8888")));
		assertEquals("3 0", find(2054).arg1 + " " + find(2054).arg2);
		app().allowName = "1";
		assertTrue(got(2055, cb(12).putExtra("userString", "##8888")));
		TApplication.isOnline = false;
		// A version reply posts 2051 with the version string and sets isOnline again.
		assertTrue(got(2051, cb(17).putExtra("exter_ver", "1.2")));
		assertTrue("1.2".equals(find(2051).obj) && TApplication.isOnline);
		// Zone creation only logs its four fields joined by commas.
		got(0, cb(18).putExtra("zoneName", "前门").putExtra("zone", (byte) 1).putExtra("isdefense", (byte) 1).putExtra("ret", (byte) 0));
		assertEquals("前门,1,1,0", ShadowLog.getLogsForTag("createZONE_CallBack").get(0).msg);
	}

	// Rules: 2001 only for a new uid, 2002/2003 only for new or renamed; timers by name (3..6) or id, new type from device/group.
	@Test
	public void listRepliesSendOnlyOnNewOrRenamed() throws Exception {
		DeviceInfo two = app().getDevice(2);
		// A device entry with a known uid posts nothing but still replaces the cached object.
		assertFalse(got(2001, cb(1).putExtra("dinfo", copy(two))));
		assertNotSame(two, app().getDevice(2));
		app().updataDevice();
		assertEquals(Arrays.asList("吊灯", "色温灯", "门锁", "窗帘", "红外转发器", "人体感应", "彩灯"), app().deviceName);
		// DeviceReflush replays the device list, and that does post 2001.
		assertTrue(after(2001, app()::DeviceReflush));
		// The same id and name post nothing; a rename or a new id posts 2002 and updates the name
		// cache.
		assertFalse(got(2002, cb(2).putExtra("id", (short) 1).putExtra("name", "回家")));
		assertTrue(got(2002, cb(2).putExtra("id", (short) 1).putExtra("name", "到家")));
		assertTrue(got(2002, cb(2).putExtra("id", (short) 9).putExtra("name", "影院")));
		assertEquals("到家 影院", app().getScenceName((short) 1) + " " + app().getScenceName((short) 9));
		GroupInfo g = copy(app().getGroup("客厅"));
		// An unchanged group copy posts nothing; after a rename it posts 2003 and the name looked
		// up by id changes.
		assertFalse(got(2003, cb(3).putExtra("gInfo", g)));
		g.setGroupName("大厅");
		assertTrue(got(2003, cb(3).putExtra("gInfo", g)));
		assertEquals("大厅", app().getGroupName((short) 1));
		// Only the last reply, TaskId 3, posts 2009; the expected list shows timers 1 and 2 with
		// type 1 (the reply for 2 had no timerType), timer 3 with type 2, and both type 4 tasks by
		// name.
		got(0, cb(10).putExtra("timerType", (byte) 4).putExtra("taskName", "感应开灯").putExtra("TaskId", (byte) 9));
		got(0, cb(10).putExtra("timerType", (byte) 4).putExtra("taskName", "新任务"));
		got(0, cb(10).putExtra("timerType", (byte) 1).putExtra("TaskId", (byte) 1).putExtra("uid", 3));
		got(0, cb(10).putExtra("TaskId", (byte) 2).putExtra("uid", 1));
		assertTrue(got(2009, cb(10).putExtra("TaskId", (byte) 3).putExtra("uid", 0x10002)));
		// updataTimer rebuilds timertimerlist and tasktimerlist from the cache, which is needed
		// before they are read.
		app().updataTimer(true, 1);
		app().updataTimer(true, 2);
		List<String> timers = new ArrayList<String>();
		for (TimerInfo t : app().timertimerlist) {
			timers.add(t.getTimeId() + ":" + t.getTimerType());
		}
		for (TimerInfo t : app().tasktimerlist) {
			timers.add(t.getTaskName());
		}
		assertEquals(Arrays.asList("1:1", "2:1", "3:2", "感应开灯", "新任务"), timers);
		// A type 11 task reply makes the app ask the gateway for that task by name.
		got(0, cb(11).putExtra("taskType", (byte) 4).putExtra("TaskId", (byte) 1).putExtra("taskName", "夜灯"));
		assertTrue(gatewayGot("getTaskInfo 夜灯"));
	}

	// Names, look-ups, IR uids, sensor filters, group/scene members, group delete refetches.
	@Test
	public void listsAndLookups() {
		// An IR row is inserted first, so getAllNames ends with it, after scenes, groups and
		// devices.
		new IrDataDB(DataManager.getDatabase(app())).insertIRDATA(1, 1, "电视开", "VAEgCzE=", 6);
		assertEquals(Arrays.asList("回家", "离家", "客厅", "卧室", "吊灯", "彩灯", "色温灯", "门锁", "窗帘", "红外转发器", "人体感应",
				"电视开"), app().getAllNames());
		assertEquals("彩灯 4", app().getDevice(2).getDeviceName() + " " + app().getDevice("门锁").getUId());
		// An unknown uid or name gives a device with an empty name and uid 0 rather than null,
		// while an unknown group name gives null.
		assertEquals(" 0", app().getDevice(99).getDeviceName() + " " + app().getDevice("无").getUId());
		// Devices are filtered by the short type id; the first match here is uid 3.
		assertEquals(3, app().getDeviceList((short) 0x0110).get(0).getUId());
		assertEquals(2, app().getGroup("卧室").getGroupId());
		assertNull(app().getGroup("无"));
		// With null, irUidList is rebuilt from the devices, here only uid 6.
		app().setAllIRUid(null);
		assertEquals(Arrays.asList(6), app().irUidList);
		// The in-sensor and out-sensor filters split deviceName: only the sensor device inside,
		// the other six outside.
		app().updataDeviceInSensor();
		assertEquals(Arrays.asList("人体感应"), app().deviceName);
		app().updataDeviceOutSensor();
		assertEquals(Arrays.asList("吊灯", "彩灯", "色温灯", "门锁", "窗帘", "红外转发器"), app().deviceName);
		app().updataGroup(true);
		app().updataScence(true);
		// Group members arrive as an int array in obj; a members callback for group 2 straight
		// after posts no 2005.
		assertTrue(after(2005, () -> app().updataDeviceFromGroup(0)));
		assertArrayEquals(new int[] { 1, 2, 5 }, (int[]) find(2005).obj);
		assertFalse(got(2005, cb(4).putExtra("id", (short) 2).putExtra("uid", new int[] { 2, 3 })));
		assertTrue(after(2004, () -> app().updataDeviceFromScence(1)));
		assertArrayEquals(new int[] { 1, 2, 3, 5 }, (int[]) find(2004).obj);
		// Membership replies leave the device list at seven entries.
		assertEquals(7, app().devicelist.size());
		// Deleting the unknown group 99 triggers no refetch; deleting group 1 refetches the groups
		// and posts 2003, and the refetched list still has group 1.
		app().deleteGroup((short) 99);
		assertEquals(1, Collections.frequency(gatewayLog(), "getGroups"));
		assertTrue(after(2003, () -> app().deleteGroup((short) 1)));
		assertEquals(2, Collections.frequency(gatewayLog(), "getGroups"));
		assertEquals(1, app().getGroup("客厅").getGroupId());
	}
}
