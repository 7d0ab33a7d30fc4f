package com.galmelia.zyy_home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app as its tests start it: TApplication linked to the gateway stand-in (stubs/gateway.json)
 * and a handler that records the messages the app sends to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {
	protected final List<Message> messages = new ArrayList<Message>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			copy.what = msg.what;
			messages.add(copy);
		}
	};

	protected static TApplication app() {
		return TApplication.instance;
	}

	/** Links in the given mode and returns the answer (200, 201, 202) once the lists arrived. */
	protected int link(int mode, String account, String psw) {
		messages.clear();
		app().LinkServer(handler, mode, account, psw);
		Message answer = waitFor(-1);
		idleUntil(() -> false, 100);
		return answer.what;
	}

	/** Runs the main looper until a message with this what arrives (-1: any), at most 5 s. */
	protected Message waitFor(int what) {
		idleUntil(() -> find(what) != null, 5000);
		return find(what);
	}

	protected Message find(int what) {
		for (Message m : messages) {
			if (what == -1 || m.what == what) {
				return m;
			}
		}
		return null;
	}

	/** Runs the main looper (broadcasts, handlers) until cond holds or millis pass. */
	protected static void idleUntil(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Clicks the screen's views with these ids, in order. */
	protected static void click(android.app.Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	/** What the gateway stand-in was told, in order. */
	protected static List<String> gatewayLog() {
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Gateway")) {
			log.add(item.msg);
		}
		return log;
	}

	protected static boolean gatewayGot(String command) {
		for (String line : gatewayLog()) {
			if (line.startsWith(command)) {
				return true;
			}
		}
		return false;
	}
}
