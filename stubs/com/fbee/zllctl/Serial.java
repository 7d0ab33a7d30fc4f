// Stand-in for the gateway maker's SDK (com.fbee.zllctl.Serial): a simulated Zigbee gateway read from a JSON file.
package com.fbee.zllctl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The gateway's state comes from the file named by the system property "gateway.file" (default
 * stubs/gateway.json). Answers go out as broadcasts "com.feibi.callback" to the app's package, each
 * command is logged under the tag "Gateway". Device commands are taken one at a time, as over the
 * gateway's serial link, so each answer reports the state that the command left.
 */
public class Serial {
	private static final String TAG = "Gateway";
	// extras of timers and tasks sent as byte or short; the others are int, taskName a String
	private static final List<String> BYTES = Arrays.asList("TaskId", "timerType", "workMode", "h", "m", "s",
			"taskTye", "taskCondition1", "taskCondition2", "alarm", "addrMode", "taskType");

	private Context mContext;
	private String ip, snid, account, password, userString, lockPassword;
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private List<SenceInfo> sences = new ArrayList<SenceInfo>();
	private List<IRDataInfo> irdata = new ArrayList<IRDataInfo>();
	private JSONArray timers, tasks;
	// defence zones, numbered from 1 in order of creation; a deleted zone's name is null
	private List<String> zoneNames = new ArrayList<String>();
	private List<Byte> zoneDefense = new ArrayList<Byte>();

	public Serial() {
		try {
			JSONObject f = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("gateway.file",
					"stubs/gateway.json"))), "UTF-8"));
			JSONObject gw = f.getJSONObject("gateway");
			ip = gw.getString("ip");
			snid = gw.getString("snid");
			account = gw.getString("account");
			password = gw.getString("password");
			userString = gw.getString("userString");
			lockPassword = gw.getString("lockPassword");
			JSONArray a = f.getJSONArray("devices");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				DeviceInfo d = new DeviceInfo();
				d.uid = num(o, "uid");
				d.name = o.getString("name");
				d.deviceId = (short) num(o, "deviceId");
				d.state = (byte) num(o, "state");
				d.level = (byte) num(o, "level");
				d.hue = (byte) num(o, "hue");
				d.sat = (byte) num(o, "sat");
				d.zoneType = (short) num(o, "zoneType");
				d.hasSensor = (byte) num(o, "hasSensor");
				d.hasDimmable = (byte) num(o, "hasDimmable");
				d.hasColourable = (byte) num(o, "hasColourable");
				devices.add(d);
			}
			a = f.getJSONArray("groups");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GroupInfo g = new GroupInfo();
				g.id = (short) num(o, "id");
				g.name = o.getString("name");
				g.members = ints(o.getJSONArray("members"));
				groups.add(g);
			}
			a = f.getJSONArray("scenes");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				SenceInfo s = new SenceInfo();
				s.id = (short) num(o, "id");
				s.name = o.getString("name");
				s.setMemberArray(ints(o.getJSONArray("uid")), bytes(o, "data1"), bytes(o, "data2"), bytes(o, "data3"),
						bytes(o, "data4"), bytes(o, "irId"), bytes(o, "delaytime"));
				sences.add(s);
			}
			a = f.getJSONArray("irdata");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				irdata.add(new IRDataInfo((short) num(o, "id"), o.getString("name"), o.getString("base64")));
			}
			timers = f.getJSONArray("timers");
			tasks = f.getJSONArray("tasks");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A number written plainly or as a hex string ("0x0100"); 0 when missing. */
	private static int num(JSONObject o, String key) {
		return Integer.decode(o.optString(key, "0"));
	}

	private static int[] ints(JSONArray a) {
		int[] r = new int[a.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = a.optInt(i);
		}
		return r;
	}

	private static byte[] bytes(JSONObject o, String key) {
		int[] v = ints(o.optJSONArray(key));
		byte[] r = new byte[v.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	/** A copy travels, as a real gateway sends bytes and not its own objects. */
	@SuppressWarnings("unchecked")
	private static <T extends Serializable> T copy(T o) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(b);
			out.writeObject(o);
			out.flush();
			return (T) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void log(String s) {
		Log.i(TAG, s);
	}

	private Intent reply(int type) {
		Intent i = new Intent("com.feibi.callback");
		i.setPackage(mContext.getPackageName());
		return i.putExtra("type", type);
	}

	private void send(Intent i) {
		mContext.sendBroadcast(i);
	}

	/** Puts each key of a timer or task as the extra of that name. */
	private Intent put(Intent i, JSONObject o) {
		for (Iterator<String> k = o.keys(); k.hasNext();) {
			String n = k.next();
			if (BYTES.contains(n)) {
				i.putExtra(n, (byte) num(o, n));
			} else if (n.equals("taskDeviceId")) {
				i.putExtra(n, (short) num(o, n));
			} else if (n.equals("taskName")) {
				i.putExtra(n, o.optString(n));
			} else {
				i.putExtra(n, num(o, n));
			}
		}
		return i;
	}

	/** The gateway's own record of the app's device. */
	private DeviceInfo find(int uid) {
		for (DeviceInfo d : devices) {
			if (d.uid == uid) {
				return d;
			}
		}
		return null;
	}

	private void report(int type, DeviceInfo d, String key, int value) {
		send(reply(type).putExtra("uid", d.uid).putExtra(key, value));
	}

	private void state(DeviceInfo d, int state) {
		d.state = (byte) state;
		report(6, d, "state", state);
	}

	public void setmContext(Context context) {
		mContext = context;
	}

	public void releaseSource() {
		log("releaseSource");
	}

	/** Searches the LAN; returns the number of gateways found. */
	public int connectLANZll() {
		log("connectLANZll");
		return 1;
	}

	public String[] getGatewayIps(int count) {
		log("getGatewayIps " + count);
		return new String[] { ip };
	}

	public String[] getBoxSnids(int count) {
		log("getBoxSnids " + count);
		return new String[] { snid };
	}

	public int connectLANZllByIp(String ip, String snid) {
		log("connectLANZllByIp ip=" + ip + " snid=" + snid);
		return this.ip.equals(ip) && this.snid.equals(snid) ? 1 : -1;
	}

	/** > 0 connected, -3 wrong password, -1 unknown account. */
	public int connectRemoteZll(String account, String psw) {
		log("connectRemoteZll account=" + account);
		if (!this.account.equals(account)) {
			return -1;
		}
		return password.equals(psw) ? 1 : -3;
	}

	public void setLanguageType(int type) {
		log("setLanguageType " + type);
	}

	public void getDevices() {
		log("getDevices");
		for (DeviceInfo d : devices) {
			send(reply(1).putExtra("dinfo", copy(d)));
		}
	}

	public void getSences() {
		log("getSences");
		for (SenceInfo s : sences) {
			send(reply(2).putExtra("id", s.id).putExtra("name", s.name));
		}
	}

	public void getGroups() {
		log("getGroups");
		for (GroupInfo g : groups) {
			send(reply(3).putExtra("gInfo", copy(g)));
		}
	}

	public void getTasks() {
		log("getTasks");
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = tasks.optJSONObject(i);
			send(reply(11).putExtra("TaskId", (byte) num(t, "taskId")).putExtra("taskId", (short) num(t, "taskId"))
					.putExtra("taskType", (byte) num(t, "taskType")).putExtra("taskName", t.optString("taskName")));
		}
	}

	/** The named task's trigger and action, as a timer of the task's type. */
	public void getTaskInfo(String name) {
		log("getTaskInfo " + name);
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = tasks.optJSONObject(i);
			if (t.optString("taskName").equals(name)) {
				send(put(reply(10), t).putExtra("timerType", (byte) num(t, "taskType")));
			}
		}
	}

	public void getTimers() {
		log("getTimers");
		for (int i = 0; i < timers.length(); i++) {
			send(put(reply(10), timers.optJSONObject(i)));
		}
	}

	public void getAllIRdataName() {
		log("getAllIRdataName");
		for (IRDataInfo d : irdata) {
			send(reply(15).putExtra("data", copy(d)));
		}
	}

	public void getSenceDetails(short id, String name) {
		log("getSenceDetails id=" + id + " name=" + name);
		for (SenceInfo s : sences) {
			if (s.id == id) {
				send(reply(5).putExtra("id", s.id).putExtra("uid", s.uids.clone()).putExtra("data1", s.data1.clone())
						.putExtra("data2", s.data2.clone()).putExtra("data3", s.data3.clone())
						.putExtra("data4", s.data4.clone()).putExtra("irId", s.irId.clone())
						.putExtra("delaytime", s.delaytime.clone()));
			}
		}
	}

	public void getGroupMember(short id, String name) {
		log("getGroupMember id=" + id);
		for (GroupInfo g : groups) {
			if (g.id == id) {
				send(reply(4).putExtra("id", g.id).putExtra("uid", g.members.clone()));
			}
		}
	}

	/** Answers type 6. */
	public synchronized void setDeviceState(DeviceInfo device, int state) {
		log("setDeviceState uid=" + device.uid + " state=" + state);
		state(find(device.uid), state);
	}

	/** Answers type 7. */
	public synchronized void setDeviceLevel(DeviceInfo device, byte level) {
		log("setDeviceLevel uid=" + device.uid + " level=" + (level & 0xFF));
		DeviceInfo d = find(device.uid);
		d.level = level;
		report(7, d, "level", level & 0xFF);
	}

	/** Answers type 8 and then 9. */
	public synchronized void setDeviceHueSat(DeviceInfo device, byte hue, byte sat) {
		log("setDeviceHueSat uid=" + device.uid + " hue=" + (hue & 0xFF) + " sat=" + (sat & 0xFF));
		DeviceInfo d = find(device.uid);
		d.hue = hue;
		d.sat = sat;
		report(8, d, "hue", hue & 0xFF);
		report(9, d, "sat", sat & 0xFF);
	}

	/** Stored only; no answer. */
	public synchronized void SetColorTemperature(DeviceInfo device, int temp) {
		log("SetColorTemperature uid=" + device.uid + " temp=" + temp);
		find(device.uid).colorTemp = temp;
	}

	public synchronized void getDeviceState(DeviceInfo device) {
		log("getDeviceState uid=" + device.uid);
		DeviceInfo d = find(device.uid);
		report(6, d, "state", d.state);
	}

	public synchronized void getDeviceLevel(DeviceInfo device) {
		log("getDeviceLevel uid=" + device.uid);
		DeviceInfo d = find(device.uid);
		report(7, d, "level", d.level & 0xFF);
	}

	public synchronized void getDeviceHue(DeviceInfo device) {
		log("getDeviceHue uid=" + device.uid);
		DeviceInfo d = find(device.uid);
		report(8, d, "hue", d.hue & 0xFF);
	}

	public synchronized void getDeviceSat(DeviceInfo device) {
		log("getDeviceSat uid=" + device.uid);
		DeviceInfo d = find(device.uid);
		report(9, d, "sat", d.sat & 0xFF);
	}

	public void permitJoin() {
		log("permitJoin");
	}

	public void GetUserString() {
		log("GetUserString");
		send(reply(12).putExtra("userString", userString));
	}

	public void setUserString(String s) {
		log("setUserString " + s);
		userString = s;
	}

	public void GetControlableState(DeviceInfo device) {
		log("GetControlableState uid=" + device.uid);
	}

	/** Answers the lock's state as type 6. */
	public synchronized void GetDoorLockState(DeviceInfo device, byte b) {
		log("GetDoorLockState uid=" + device.uid);
		DeviceInfo d = find(device.uid);
		report(6, d, "state", d.state);
	}

	/** Opens (1) only with the lock's password, closes (0) always; answers type 6 either way. */
	public synchronized void setGatedoorState(DeviceInfo device, int state, byte[] psw) {
		String p = new String(psw);
		log("setGatedoorState uid=" + device.uid + " state=" + state + " psw=" + p);
		DeviceInfo d = find(device.uid);
		state(d, state == 0 || lockPassword.equals(p) ? state : d.state);
	}

	public void GetDoorLockTime(DeviceInfo device) {
		log("GetDoorLockTime uid=" + device.uid);
	}

	/** Sets each member to its scene state, each answered as type 6. */
	public synchronized void setSence(short id) {
		log("setSence id=" + id);
		for (SenceInfo s : sences) {
			if (s.id == id) {
				for (int i = 0; i < s.uids.length; i++) {
					state(find(s.uids[i]), s.data1[i]);
				}
			}
		}
	}

	/** Sends IR bytes through the transponder; the log is the record. */
	public void Transmit(DeviceInfo device, byte[] data) {
		log("Transmit uid=" + device.uid + " bytes=" + Arrays.toString(data));
	}

	public void getBindInfo() {
		log("getBindInfo");
	}

	/** Adds a zone and answers it as type 18 (ret 0: done). */
	public void createZONE(byte[] name, byte isdefense, List<TaskInfo> tasks) {
		String n = new String(name);
		StringBuilder t = new StringBuilder();
		for (TaskInfo i : tasks) {
			t.append(i.taskName).append(' ');
		}
		log("createZONE name=" + n + " isdefense=" + isdefense + " tasks=" + t.toString().trim());
		zoneNames.add(n);
		zoneDefense.add(isdefense);
		zone(zoneNames.size());
	}

	private void zone(int zone) {
		send(reply(18).putExtra("zoneName", zoneNames.get(zone - 1)).putExtra("zone", (byte) zone)
				.putExtra("isdefense", zoneDefense.get(zone - 1).byteValue()).putExtra("ret", (byte) 0));
	}

	private boolean has(int zone) {
		return zone > 0 && zone <= zoneNames.size() && zoneNames.get(zone - 1) != null;
	}

	public void getZONEInfos() {
		log("getZONEInfos");
		for (int i = 1; i <= zoneNames.size(); i++) {
			if (has(i)) {
				zone(i);
			}
		}
	}

	public void getZONEDetails(byte zone) {
		log("getZONEDetails zone=" + zone);
		if (has(zone)) {
			zone(zone);
		}
	}

	/** Removes a zone; the others keep their numbers. */
	public void deleteZONE(byte zone) {
		log("deleteZONE zone=" + zone);
		if (has(zone)) {
			zoneNames.set(zone - 1, null);
		}
	}

	/** Switches a zone's defence on or off and answers it as type 18. */
	public void switchZONEDefense(byte zone) {
		log("switchZONEDefense zone=" + zone);
		if (has(zone)) {
			zoneDefense.set(zone - 1, (byte) (zoneDefense.get(zone - 1) == 0 ? 1 : 0));
			zone(zone);
		}
	}
}
