/*
 * Checks how VoiceControlActivity handles heard text. Command phrases become gateway lines, an
 * unmatched phrase goes to ChatServer through the http proxy properties, and spoken replies are
 * read back from the SpeechSynthesizer log tag. Text comes in either directly through startSpeech
 * or through the speech.utterance property, which is read when voice_start is clicked. Each test
 * keeps its controller in ctl, and close() destroys it after every test and clears all three
 * properties, so none of them leaks into the next test.
 */
package com.galmelia.zyy_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import chat.ChatServer;

import com.galmelia.zyy_home.data.DataManager;
import com.galmelia.zyy_home.data.IrDataDB;
import com.galmelia.zyy_home.data.IrTypeDB;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class VoiceControlTest extends GatewayTestBase {
	/**
	 * Holds the activity the current test built, so that close() can tear it down.
	 */
	private ActivityController<? extends BaseActivity> ctl;

	private VoiceControlActivity open() {
		assertEquals(200, link(1, null, null));
		app().updataScence(true);
		app().updataGroup(true);
		ctl = Robolectric.buildActivity(VoiceControlActivity.class).setup();
		return (VoiceControlActivity) ctl.get();
	}

	@After
	public void close() {
		System.clearProperty("speech.utterance");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (ctl != null) ctl.pause().stop().destroy();
	}

	private static List<String> spoken() {
		List<String> r = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SpeechSynthesizer")) r.add(i.msg);
		return r;
	}

	/** The phrase is a command and the gateway is told exactly these lines. */
	private static void say(VoiceControlActivity a, String text, String... lines) {
		// The log is cleared first so that the comparison sees only the lines this phrase caused.
		ShadowLog.clear();
		assertTrue(text, a.startSpeech(text));
		List<String> want = Arrays.asList(lines);
		// Waits until every wanted line has arrived, then compares as sets. Order and repeats are
		// ignored, but any extra line fails, with the phrase as the message.
		idleUntil(() -> gatewayLog().containsAll(want), 3000);
		assertEquals(text, new HashSet<String>(want), new HashSet<String>(gatewayLog()));
	}

	// Lexicon uploaded, a heard scene (执行 + name) set on the gateway and answered; voice chooser.
	@Test
	public void heardSceneAndVoiceChooser() {
		VoiceControlActivity a = open();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.voice_toast_click), ShadowToast.getTextOfLatestToast());
		// The property supplies the text heard on the click; 执行回家 leads to setSence id=1 and the
		// spoken reply 好的，执行回家.
		System.setProperty("speech.utterance", "执行回家");
		a.findViewById(R.id.voice_start).performClick();
		idleUntil(() -> gatewayGot("setSence id=1"), 3000);
		assertTrue(gatewayGot("setSence id=1"));
		assertEquals("您说：执行回家", a.txtTalk.getText().toString());
		assertTrue(spoken().contains("好的，执行回家"));
		// The right action-bar button shows the voice chooser popup, and tapping row 1 dismisses
		// it.
		a.mActionBarRight.performClick();
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		((ListView) p.getContentView()).performItemClick(null, 1, 1);
		assertFalse(p.isShowing());
	}

	// startSpeech: verbs, bare verb, groups/types/devices joined by 和, 所有/全部, colours, learned IR.
	@Test
	public void speechRules() {
		VoiceControlActivity a = open();
		// The verb may come after or before the device. A bare 打开 here reaches uid 1, the device
		// of the previous phrase; 暂停 gives state 2, and 窗帘设置 gives state 1.
		say(a, "吊灯关闭", "setDeviceState uid=1 state=0");
		say(a, "打开", "setDeviceState uid=1 state=1");
		say(a, "暂停窗帘", "setDeviceState uid=5 state=2");
		say(a, "窗帘设置", "setDeviceState uid=5 state=1");
		say(a, "打开吊灯和窗帘", "setDeviceState uid=1 state=1", "setDeviceState uid=5 state=1");
		// Rooms joined by 和 limit the types that follow to those rooms. With no type named, the
		// listed devices of both rooms are switched: uids 1, 2, 3 and 5, not 4.
		say(a, "客厅和卧室色温灯和窗帘关闭", "setDeviceState uid=3 state=0", "setDeviceState uid=5 state=0");
		say(a, "客厅和卧室关闭", "setDeviceState uid=1 state=0", "setDeviceState uid=2 state=0",
				"setDeviceState uid=3 state=0", "setDeviceState uid=5 state=0");
		say(a, "关闭所有色温灯", "setDeviceState uid=3 state=0");
		say(a, "全部灯打开", "setDeviceState uid=1 state=1");
		// A colour word adds a level line and a hue/sat line. A following bare colour reuses uid 2
		// and sends only those two lines, with no state line.
		say(a, "打开彩灯红色", "setDeviceState uid=2 state=1", "setDeviceLevel uid=2 level=255",
				"setDeviceHueSat uid=2 hue=0 sat=255");
		say(a, "蓝色", "setDeviceLevel uid=2 level=255", "setDeviceHueSat uid=2 hue=170 sat=255");
		// A learned button is written straight to the tables: type 7 on device 6 with button 开机.
		// Saying the button name transmits its stored data to uid 6 and shows the type name.
		SQLiteDatabase db = DataManager.getDatabase(a);
		new IrTypeDB(db).insertIRTYPE(7, "客厅电视", 6, "3:海信,K1", "K1", 2);
		new IrDataDB(db).insertIRDATA(1, 7, "开机", "VAEgCzE=", 6);
		say(a, "开机", "Transmit uid=6 bytes=[84, 1, 32, 11, 49]");
		assertEquals("客厅电视", a.txtCommand.getText().toString());
		assertTrue(spoken().contains("开机，客厅电视"));
		// A phrase that matches no rule returns false; this same phrase goes to the chat service
		// in the next test.
		assertFalse(a.startSpeech("今天天气"));
	}

	private static Intent answer(VoiceControlActivity a, String question, Class<?> screen) {
		a.getTulingData(question);
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	// An unknown phrase goes to the chat service: text, link, list, flight and error answers.
	@Test
	public void chatAnswers() {
		VoiceControlActivity a = open();
		ChatServer chat = ChatServer.start();
		// The proxy properties send the app's HTTP request to the local ChatServer, which answers
		// by the words in the question.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + chat.port());
		System.setProperty("speech.utterance", "今天天气");
		a.findViewById(R.id.voice_start).performClick();
		idleUntil(() -> a.txtTuling.length() > 0, 5000);
		assertEquals("你说的是：今天天气", a.txtTuling.getText().toString());
		assertTrue(spoken().contains("你说的是：今天天气"));
		String base = "http://127.0.0.1:" + chat.port();
		assertEquals(base + "/page", answer(a, "打开网站", VoiceWebView.class).getStringExtra("action"));
		assertEquals(base + "/news/1", answer(a, "新闻", VoiceWebView.class).getStringExtra("action"));
		assertTrue(answer(a, "航班", VoiceFlightActivity.class).getStringExtra("list").contains("CA1501"));
		// With the server stopped, the request fails: txtTalk, made visible first, is hidden again
		// and no screen is started.
		chat.stop();
		a.txtTalk.setVisibility(View.VISIBLE);
		a.getTulingData("新闻");
		idleUntil(() -> a.txtTalk.getVisibility() == View.GONE, 5000);
		assertEquals(View.GONE, a.txtTalk.getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
		// With no active network, the answer text becomes network_check.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String off = a.getString(R.string.network_check);
		a.getTulingData("新闻");
		idleUntil(() -> off.equals(a.txtTuling.getText().toString()), 5000);
		assertEquals(off, a.txtTuling.getText().toString());
	}

	// Shaking a BaseActivity screen opens voice control; a gentle reading does not.
	@Test
	public void shakeOpensVoiceControl() {
		assertEquals(200, link(1, null, null));
		app().curDeviceInfo = app().getDevice(5);
		SensorManager sm = app().sm;
		// The accelerometer is added before the activity is set up, so the listener it registers
		// receives the events sent below.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ctl = Robolectric.buildActivity(FunctionGearActivity.class).setup();
		// A reading of 3, 2, 9.8 starts nothing, while 25, 4, 9.8 opens VoiceControlActivity.
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 3, 2, 9.8f }).build());
		assertNull(shadowOf(ctl.get()).getNextStartedActivity());
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 25, 4, 9.8f }).build());
		assertEquals(VoiceControlActivity.class.getName(),
				shadowOf(ctl.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
