/*
 * Keeps the app-wide link to the home gateway in a Serial object, plus cached lists of devices,
 * scenes, groups, timers, tasks and IR data that gateway replies fill. Connect and refresh methods
 * clear a cache and then ask serial for fresh data. Replies arrive as broadcasts with action
 * com.feibi.callback, which SmsBroadCastReceiver routes by their type extra to the doReceiver*
 * methods. Those methods update the caches in place and post numbered messages to msgHandler so
 * the current screen can redraw. The updata* methods copy filtered views of the private caches
 * into the public lists callers bind to. Alarm throttling and message throttling share timestamps
 * stored in the inherited appData map.
 */
package com.galmelia.zyy_home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.GroupInfo;
import com.fbee.zllctl.IRDataInfo;
import com.fbee.zllctl.SenceInfo;
import com.fbee.zllctl.Serial;
import com.fbee.zllctl.TaskDeviceAction;
import com.fbee.zllctl.TaskInfo;
import com.fbee.zllctl.TimerInfo;
import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.constant.AppConstant;
import com.galmelia.zyy_home.constant.AppManager;
import com.galmelia.zyy_home.data.DataManager;
import com.galmelia.zyy_home.util.NetManager;
import com.galmelia.zyy_home.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application subclass whose onCreate sets the static instance; getDiffTime and getInstance read
 * instance, so they need onCreate to have run first.
 */
public class TApplication extends TBaseApplication {
	private static final String TAG = "[App]";

	private static final boolean DEBUG = false;

	/**
	 * Created in onCreate, so it is null before that; exit calls releaseSource on it.
	 */
	public Serial serial;
	/**
	 * Private caches filled from gateway replies. The public lists below are rebuilt from them by
	 * the updata* methods for display. Those that LinkServer's thread clears are copy-on-write, so
	 * the main thread can read and fill them meanwhile.
	 */
	private List<SenceInfo> _scencelist = new CopyOnWriteArrayList<SenceInfo>();
	private List<GroupInfo> _grouplist = new CopyOnWriteArrayList<GroupInfo>();
	private List<DeviceInfo> _devicelist = new CopyOnWriteArrayList<DeviceInfo>();
	private List<TimerInfo> _timerlist = new CopyOnWriteArrayList<TimerInfo>();
	private List<TaskInfo> _tasklist = new CopyOnWriteArrayList<TaskInfo>();
	private List<IRDataInfo> _irlist = new ArrayList<IRDataInfo>();
	public List<SenceInfo> scencelist = new CopyOnWriteArrayList<SenceInfo>();
	public List<GroupInfo> grouplist = new CopyOnWriteArrayList<GroupInfo>();
	/**
	 * Plain lists rebuilt in place by the updata* and select methods, so any holder of the same
	 * reference sees the new contents.
	 */
	public List<DeviceInfo> devicelist = new ArrayList<DeviceInfo>();
	public List<TimerInfo> timerlist = new ArrayList<TimerInfo>();
	/**
	 * Split of _timerlist by timer type: types 1 to 3 go to timertimerlist and 4 to 6 go to
	 * tasktimerlist.
	 */
	public List<TimerInfo> timertimerlist = new CopyOnWriteArrayList<TimerInfo>();
	public List<TimerInfo> tasktimerlist = new CopyOnWriteArrayList<TimerInfo>();
	public List<IRDataInfo> irdatalist = new ArrayList<IRDataInfo>();
	public List<Map<String, Object>> irtypelist = new ArrayList<Map<String, Object>>();

	/**
	 * Index-aligned with the matching public list: methods that fill a name list add the name and
	 * the object in the same pass, so scenceName.get(i) names scencelist.get(i).
	 */
	public List<String> scenceName = new ArrayList<String>();
	public List<String> groupName = new ArrayList<String>();
	public List<String> deviceName = new ArrayList<String>();

	private SmsBroadCastReceiver smsBroadCastReceiver;
	private List<Object> ids = new ArrayList<Object>();
	public static ArrayList<TaskInfo> sectorlist = new ArrayList<TaskInfo>();
	public static List<String> mSmatchIndexList = new ArrayList<String>();
	public static List<String> mCmdDataList = new ArrayList<String>();
	public static List<String> mIndexList = new ArrayList<String>();
	public static List<List<String>> mAllModelIndexList = new ArrayList<List<String>>();
	/**
	 * Filled by setAllIRUid.
	 */
	public List<Integer> irUidList = new ArrayList<Integer>();
	/**
	 * Ids of the group and scene whose details were last requested; doReceiverGroupMember and
	 * doReceiverSenceDetails post a reply only when its id equals these.
	 */
	private short groupId = -1;
	private short scenceId = -1;
	/**
	 * Receives UI notifications; each post checks it for null, so with no handler set the caches
	 * still update but nothing is notified.
	 */
	public Handler msgHandler = null;
	static {
		// Runs when the class is initialised, before onCreate, so zllcmd is loaded into the
		// process before any code here builds a Serial.
		System.loadLibrary("zllcmd");
	}
	public static TApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code reached through instance works from here on.
		instance = this;
		serial = new Serial();
		// The application context ties serial to the process lifetime rather than to any one
		// screen.
		serial.setmContext(getApplicationContext());
		smsBroadCastReceiver = new SmsBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is registered, so every gateway callback must use it and carry a type
		// extra for SmsBroadCastReceiver.
		intentFilter.addAction("com.feibi.callback");

		// From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED accepts
		// only broadcasts from this app. Older versions use the two-argument form, which has no
		// such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsBroadCastReceiver, intentFilter);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (smsBroadCastReceiver != null) {
			unregisterReceiver(smsBroadCastReceiver);
		}
	}

	@Override
	public void exit() {
		super.exit();
		// The base exit runs first, then serial releases its resources.
		serial.releaseSource();
	}

	/**
	 * Connects on a background thread according to mode. Mode 1 finds gateways on the LAN,
	 * connects to the first and saves its ip and snid. Mode 2 logs in remotely with account and
	 * psw if the network is up. Mode 3 reconnects to the saved ip and snid. Any other mode leaves
	 * ret at -1. On success it clears the caches and requests all data, then posts 200 to handler
	 * for ret above zero, 201 for -3 and 202 for anything else.
	 */
	public void LinkServer(final Handler handler, final int mode, final String account, final String psw) {
		// Both flags are reset before the thread starts; only mode 1 with a null account sets them
		// true again.
		isFirstWayUpdata = false;
		isAllowCheck = false;
		new Thread() {
			@Override
			public void run() {
				int ret = -1;
				if (mode == 1) {
					// A positive return from connectLANZll is passed on to getGatewayIps and
					// getBoxSnids.
					ret = serial.connectLANZll();
					if (account == null) {
						isFirstWayUpdata = true;
						isAllowCheck = true;
					}
					if (ret > 0) {
						String[] boxip = serial.getGatewayIps(ret);
						String[] boxsnid = serial.getBoxSnids(ret);
						// Only the first gateway found is used; with no snids ret becomes -2,
						// which handler receives as 202.
						if (boxsnid.length > 0) {
							ret = serial.connectLANZllByIp(boxip[0], boxsnid[0]);
							// Mode 3 reads these two keys back from config.
							TApplication.editor.putString("dev_fb_ip", boxip[0]).commit();
							TApplication.editor.putString("dev_fb_snid", boxsnid[0]).commit();
						} else {
							ret = -2;
						}
					}
				} else if (mode == 2) {
					// With no network ret is -2, which handler receives as 202.
					if (NetManager.instance().isNetworkConnected() == true) {
						ret = serial.connectRemoteZll(account, psw);
					} else {
						ret = -2;
					}
				} else if (mode == 3) {
					// If nothing was saved, the "" defaults are passed unchanged to
					// connectLANZllByIp.
					String ip = config.getString("dev_fb_ip", "");
					String snid = config.getString("dev_fb_snid", "");
					ret = serial.connectLANZllByIp(ip, snid);
				}
				if (ret > 0) {
					
					// Runs before the requests below, so the language is set when they go out.
					setLanguage();
					
					// The public lists are emptied as well, because the updata methods rebuild a
					// list only when it is empty or when isReflush is true.
					grouplist.clear();
					scencelist.clear();
					timertimerlist.clear();
					tasktimerlist.clear();
					
					// Each cache is cleared just before its request, so entries the gateway no
					// longer reports drop out and replies refill the list.
					_devicelist.clear();
					serial.getDevices();
					_scencelist.clear();
					serial.getSences();
					_grouplist.clear();
					serial.getGroups();
					_tasklist.clear();
					serial.getTasks();
					_timerlist.clear();
					serial.getTimers();
				}
				handler.sendEmptyMessage(ret > 0 ? 200 : (ret == -3 ? 201 : 202));
			}
		}.start();
	}

	private void setLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		if (locale.getLanguage().endsWith("zh") == true) {
			serial.setLanguageType(1);
		} else {
			serial.setLanguageType(0);
		}
	}

	/**
	 * Same clear-and-request sequence as the success branch of LinkServer, but on the caller's
	 * thread and without setting the language; keep the two in step.
	 */
	public void FBReflush() {
		grouplist.clear();
		scencelist.clear();
		timertimerlist.clear();
		tasktimerlist.clear();
		
		_devicelist.clear();
		serial.getDevices();
		_scencelist.clear();
		serial.getSences();
		_grouplist.clear();
		serial.getGroups();
		_tasklist.clear();
		serial.getTasks();
		_timerlist.clear();
		serial.getTimers();
	}

	public void DeviceReflush() {
		_devicelist.clear();
		serial.getDevices();
	}

	/**
	 * Clears the scene cache at once but requests scenes on a new thread after sleeping time ms;
	 * zero or less requests at once. Until replies arrive, lookups such as getScence find nothing.
	 */
	public void SenceReflush(final long time) {
		_scencelist.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (time > 0) {
					SystemClock.sleep(time);
				}
				serial.getSences();
			}
		}).start();
	}

	/**
	 * Tasks are requested before timers, in the same order LinkServer uses.
	 */
	public void TimerReflush() {
		_tasklist.clear();
		serial.getTasks();
		_timerlist.clear();
		serial.getTimers();
	}

	public void IrReflush() {
		_irlist.clear();
		serial.getAllIRdataName();
	}

	/**
	 * Extra quiet time in ms added to every throttle window in sendMsgHandler.
	 */
	private static final int timeSendMsg = 300;

	/**
	 * Throttles posts of what to msgHandler, keyed msg_<what> in appData. The first call posts at
	 * once and stores the time. A later call posts at once only if more than times + 300 ms have
	 * passed since the stored time; otherwise it queues one delayed post unless one is already
	 * pending. Example with times 0: calls at 0, 100 and 200 ms post at 0 and queue one post for
	 * about 400 ms. The call at 200 finds that post pending and adds nothing. The delayed post
	 * does not update the stored time.
	 */
	public void sendMsgHandler(int what, int times) {
		if (msgHandler != null) {
			String key = "msg_" + what;
			if (instance.appData.containsKey(key) == true) {
				Long cur = System.currentTimeMillis();
				Long start = (Long) instance.appData.get(key);
				if (cur - start > (times + timeSendMsg)) {
					instance.appData.put(key, cur);
					msgHandler.sendEmptyMessage(what);
				} else {
					if (msgHandler.hasMessages(what) == false)
						msgHandler.sendEmptyMessageDelayed(what, times + timeSendMsg);
				}
			} else {
				Long cur = System.currentTimeMillis();
				instance.appData.put(key, cur);
				msgHandler.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Mode 1 rebuilds the timer view; any other value rebuilds the task view.
	 */
	public void updataTimer(boolean isReflush, int mode) {
		if (mode == 1) {
			updataTimerTimer(isReflush);
		} else {
			updataTimerTask(isReflush);
		}
	}

	/**
	 * Rebuilds only when asked or when the view is empty, so a non-empty view keeps old entries
	 * after new replies unless isReflush is true.
	 */
	public void updataTimerTimer(boolean isReflush) {
		if (isReflush == true || timertimerlist.size() <= 0) {
			timertimerlist.clear();
			for (TimerInfo info : _timerlist) {
				if (info.getTimerType() == 1 || info.getTimerType() == 2 || info.getTimerType() == 3)
					timertimerlist.add(info);
			}
		}
	}

	public void updataTimerTask(boolean isReflush) {
		if (isReflush == true || tasktimerlist.size() <= 0) {
			tasktimerlist.clear();
			for (TimerInfo info : _timerlist) {
				if (info.getTimerType() == 4 || info.getTimerType() == 5 || info.getTimerType() == 6)
					tasktimerlist.add(info);
			}
		}
	}

	/**
	 * Removes the entry from the cache only; timertimerlist and tasktimerlist keep it until they
	 * are rebuilt with isReflush.
	 */
	public void deleteTimer(TimerInfo info) {
		_timerlist.remove(info);
	}

	/**
	 * Rebuilds the list and names only when isReflush is true or scencelist is empty; otherwise
	 * the old view stays.
	 */
	public void updataScence(boolean isReflush) {
		if (isReflush == true || scencelist.size() <= 0) {
			scencelist.clear();
			scenceName.clear();
			for (SenceInfo info : _scencelist) {
				scenceName.add(info.getSenceName());
				scencelist.add(info);
			}
		}
	}

	/**
	 * Removes the scene from the cache only; scencelist keeps it until updataScence is called with
	 * isReflush.
	 */
	public void deleteScence(SenceInfo info) {
		_scencelist.remove(info);
	}

	public void updataGroup(boolean isReflush) {
		if (isReflush == true || grouplist.size() <= 0) {
			grouplist.clear();
			groupName.clear();
			for (GroupInfo info : _grouplist) {
				groupName.add(info.getGroupName());
				grouplist.add(info);
			}
		}
	}

	/**
	 * Keeps only the cached devices whose uid is in uids, in cache order. A null uids leaves both
	 * lists untouched.
	 */
	public void updataDevice(int[] uids) {
		if (uids != null) {
			devicelist.clear();
			deviceName.clear();
			for (DeviceInfo device : _devicelist) {
				if (StringUtils.inArray(device.getUId(), uids) == true) {
					deviceName.add(device.getDeviceName());
					devicelist.add(device);
				}

			}
		}

	}

	public void updataDevice() {
		devicelist.clear();
		deviceName.clear();
		for (DeviceInfo device : _devicelist) {
			deviceName.add(device.getDeviceName());
			devicelist.add(device);
		}
	}

	/**
	 * Lists devices whose hasSensor is above zero, except those whose device id is 0x04.
	 */
	public void updataDeviceInSensor() {
		devicelist.clear();
		deviceName.clear();
		for (DeviceInfo device : _devicelist) {
			if (device.hasSensor > 0 && device.getDeviceId() != 0x04) {
				deviceName.add(device.getDeviceName());
				devicelist.add(device);
			}
		}
	}

	/**
	 * Lists devices whose hasSensor is exactly 0, so negative values appear in neither this list
	 * nor the in-sensor list.
	 */
	public void updataDeviceOutSensor() {
		devicelist.clear();
		deviceName.clear();
		for (DeviceInfo device : _devicelist) {
			if (device.hasSensor == 0) {
				deviceName.add(device.getDeviceName());
				devicelist.add(device);
			}
		}
	}

	/**
	 * Collects matches first and removes them afterwards, because removing from the plain
	 * ArrayList while iterating it would throw ConcurrentModificationException.
	 */
	public void removeDeviceBySensor() {
		List<DeviceInfo> sensorlist = new ArrayList<DeviceInfo>();
		for (DeviceInfo device : devicelist) {
			if (device.hasSensor > 0) {
				sensorlist.add(device);
			}
		}

		for (DeviceInfo device : sensorlist) {
			devicelist.remove(device);
		}

	}

	/**
	 * Sets isMember and isMemberBase on the shared DeviceInfo objects themselves and lists every
	 * device. The flags therefore also show through _devicelist and any other holder. A null uids
	 * changes nothing, and deviceName is not touched.
	 */
	public void updataDeviceList(int[] uids) {
		if (uids != null) {
			devicelist.clear();
			for (DeviceInfo device : _devicelist) {
				if (StringUtils.inArray(device.getUId(), uids) == true) {
					device.isMember = true;
					device.isMemberBase = true;
				} else {
					device.isMember = false;
					device.isMemberBase = false;
				}
				devicelist.add(device);
			}
		}
	}

	/**
	 * Clears the membership flags on every cached device and lists them all.
	 */
	public void updataDeviceList() {
		devicelist.clear();
		for (DeviceInfo device : _devicelist) {
			device.isMember = false;
			device.isMemberBase = false;
			devicelist.add(device);
		}
	}

	/**
	 * Lists every device and empties deviceName. When pos is within scencelist, it stores that
	 * scene's id in scenceId and requests its details; doReceiverSenceDetails posts the reply only
	 * for this id.
	 */
	public void updataDeviceFromScence(int pos) {
		devicelist.clear();
		deviceName.clear();
		devicelist.addAll(_devicelist);
		if (scencelist.size() > pos) {
			scenceId = scencelist.get(pos).getSenceId();
			String name = scencelist.get(pos).getSenceName();
			serial.getSenceDetails(scenceId, name);
		}
	}

	/**
	 * Selections set by callers; updataDeviceFromGroup() with no arguments reads curGroupInfo and
	 * needs it to be non-null.
	 */
	public DeviceInfo curDeviceInfo;
	public GroupInfo curGroupInfo;

	/**
	 * An out-of-range pos does nothing; otherwise groupId is recorded so that
	 * doReceiverGroupMember forwards only this group's reply.
	 */
	public void updataDeviceFromGroup(int pos) {
		if (grouplist.size() > pos) {
			groupId = grouplist.get(pos).getGroupId();
			serial.getGroupMember(groupId, null);
		}
	}

	public void updataDeviceFromGroup() {
		groupId = curGroupInfo.getGroupId();
		serial.getGroupMember(groupId, null);
	}

	/**
	 * A null uids collects the uid of every cached IR device; otherwise only IR devices whose uid
	 * is in uids are kept. The list is cleared first, so it reflects only the latest call.
	 */
	public void setAllIRUid(int[] uids) {
		irUidList.clear();
		if (uids == null) {
			for (DeviceInfo info : instance._devicelist) {
				if (info.isIR()) {
					irUidList.add(info.getUId());
				}
			}
		} else {
			for (DeviceInfo info : instance._devicelist) {
				if (info.isIR() && StringUtils.inArray(info.getUId(), uids)) {
					irUidList.add(info.getUId());
				}
			}
		}
	}

	/**
	 * Removing inside the loop works because _grouplist is copy-on-write and the loop breaks right
	 * after. When the group is found, the whole cache is cleared and requested again. An unknown
	 * gid does nothing.
	 */
	public void deleteGroup(short gid) {
		boolean b = false;
		for (GroupInfo info : _grouplist) {
			if (info.getGroupId() == gid) {
				_grouplist.remove(info);
				b = true;
				break;
			}
		}
		if (b == true) {
			_grouplist.clear();
			serial.getGroups();
		}
	}

	/**
	 * Returns 0 after sending the command on the caller's thread when uid is cached, and -1 when
	 * it is not.
	 */
	public int setDeviceState(int uid, int state) {
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == uid) {
				serial.setDeviceState(device, state);
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Sends on a new thread without looking the device up, so there is no result and the caller
	 * does not block.
	 */
	public void setDeviceState(final DeviceInfo device, final int state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				serial.setDeviceState(device, state);
			}
		}).start();
	}

	/**
	 * A negative argument means skip it. level >= 0 sends a level; hueOrTemp and sat both >= 0
	 * send hue and saturation; hueOrTemp >= 0 with a negative sat sends hueOrTemp as a colour
	 * temperature instead. Level, hue and sat are narrowed to byte, so 200 goes out as -56.
	 * Returns -1 when uid is not cached.
	 */
	public int setDeviceHueSat(int uid, int hueOrTemp, int sat, int level) {
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == uid) {
				if (level >= 0) {
					serial.setDeviceLevel(device, (byte) level);
				}
				if (hueOrTemp >= 0 && sat >= 0) {
					serial.setDeviceHueSat(device, (byte) hueOrTemp, (byte) sat);
				}
				if (hueOrTemp >= 0 && sat < 0) {
					serial.SetColorTemperature(device, hueOrTemp);
				}
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Clears isSelect on every cached device and lists them all with their names.
	 */
	public void initSelectDevice() {
		devicelist.clear();
		deviceName.clear();
		for (DeviceInfo device : _devicelist) {
			device.isSelect = false;
			deviceName.add(device.getDeviceName());
			devicelist.add(device);
		}
	}

	/**
	 * Returns 0 when uid is not cached.
	 */
	public short getDeviceID(int uid) {
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == uid) {
				return device.getDeviceId();
			}
		}
		return 0;
	}

	/**
	 * Returns a new empty DeviceInfo, not null, when nothing matches, so the result is not always
	 * a cached device.
	 */
	public DeviceInfo getDevice(int uid) {
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == uid) {
				return device;
			}
		}
		return new DeviceInfo();
	}

	/**
	 * TextUtils.equals accepts nulls, so a null uname matches a device whose name is null.
	 */
	public DeviceInfo getDevice(String uname) {
		for (DeviceInfo device : _devicelist) {
			if (TextUtils.equals(device.getDeviceName(), uname)) {
				return device;
			}
		}
		return new DeviceInfo();
	}

	/**
	 * Always returns a new list, which is empty when no device has DeviceId.
	 */
	public List<DeviceInfo> getDeviceList(short DeviceId) {
		List<DeviceInfo> lDeviceInfos = new ArrayList<DeviceInfo>();
		for (DeviceInfo device : _devicelist) {
			if (device.getDeviceId() == DeviceId) {
				lDeviceInfos.add(device);
			}
		}

		return lDeviceInfos;

	}

	/**
	 * The "" result for no match is how doReceiverDeviceTimer tells a device uid from a group id.
	 */
	public String getDeviceName(int id) {
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == id) {
				return device.getDeviceName();
			}
		}

		return "";
	}

	public String getGroupName(short id) {
		for (GroupInfo group : _grouplist) {
			if (group.getGroupId() == id) {
				return group.getGroupName();
			}
		}

		return "";
	}

	/**
	 * Returns null when no group has that name.
	 */
	public GroupInfo getGroup(String name) {
		for (GroupInfo group : _grouplist) {
			if (group.getGroupName().equals(name) == true) {
				return group;
			}
		}
		return null;
	}

	public String getScenceName(short id) {
		for (SenceInfo info : _scencelist) {
			if (info.getSenceId() == id) {
				return info.getSenceName();
			}
		}
		return "";
	}

	public SenceInfo getScence(short id) {
		for (SenceInfo info : _scencelist) {
			if (info.getSenceId() == id) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Names are added in the order scenes, groups, devices, then voice names from DataManager;
	 * duplicates are kept.
	 */
	public List<String> getAllNames() {
		List<String> allNames = new ArrayList<String>();

		for (SenceInfo scence : _scencelist) {
			allNames.add(scence.getSenceName());
		}

		for (GroupInfo group : _grouplist) {
			allNames.add(group.getGroupName());
		}

		for (DeviceInfo device : _devicelist) {
			allNames.add(device.getDeviceName());
		}

		allNames.addAll(DataManager.getAllVoiceName(instance));
		return allNames;

	}

	/**
	 * Countdown used by foreachWayIn.
	 */
	public int curSecend = 0;

	/**
	 * Every tick, a thread sleeps 1 s and posts 1 to a handler on the calling thread's looper, so
	 * this must be called from a thread that has a Looper. The handler decrements curSecend; while
	 * it is still 0 or above it calls permitJoin, posts 2027 if msgHandler is set, and schedules
	 * the next tick. Example: curSecend 3 gives permitJoin at 2, 1 and 0, then a fourth tick
	 * reaches -1 and the chain stops. An interrupted sleep posts -1, which the handler ignores,
	 * ending the chain.
	 */
	public void foreachWayIn() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					curSecend--;
					if (msgHandler != null && curSecend >= 0) {
						serial.permitJoin();
						msgHandler.sendMessage(msgHandler.obtainMessage(2027));
					}
					if (curSecend >= 0) {
						foreachWayIn();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				int what = 1;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					what = -1;
				}
				handler.sendMessage(handler.obtainMessage(what));
			}
		}.start();
	}

	/**
	 * Only logs the fields, with -1 for any missing byte extra.
	 */
	public void doSectordata(Intent intent) {
		String zoneName = intent.getStringExtra("zoneName");
		byte zone = intent.getByteExtra("zone", (byte) -1);
		byte isdefense = intent.getByteExtra("isdefense", (byte) -1);
		byte ret = intent.getByteExtra("ret", (byte) -1);
		Log.i("createZONE_CallBack", zoneName + "," + zone + "," + isdefense + "," + ret);
	}

	/**
	 * A cached device with the same uid is replaced by the new object, which moves it to the end
	 * of the list. Only a new uid posts 2001 through sendMsgHandler, so updates to known devices
	 * notify nothing.
	 */
	public void doReceiverDevice(Intent intent) {
		DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
		DeviceInfo localDevice = getDeviceInfo(deviceInfo.getUId());
		if (localDevice != null) {
			_devicelist.remove(localDevice);
			_devicelist.add(deviceInfo);
		} else {
			_devicelist.add(deviceInfo);
			sendMsgHandler(2001, 0);
		}
	}

	/**
	 * Returns null when uid is not cached, unlike getDevice.
	 */
	public DeviceInfo getDeviceInfo(int uid) {
		for (DeviceInfo localDeviceInfo : _devicelist) {
			if (uid == localDeviceInfo.getUId()) {
				return localDeviceInfo;
			}
		}
		return null;

	}

	/**
	 * Matches by id, and a missing id reads as -1. A known id with a changed name is renamed in
	 * place and posts 2002; an unchanged name posts nothing. An unknown id is appended with its
	 * name and also posts 2002.
	 */
	public void doReceiverSence(Intent intent) {
		short id = intent.getShortExtra("id", (short) -1);
		boolean b = false;
		for (SenceInfo info : _scencelist) {
			if (info.getSenceId() == id) {
				String name = intent.getStringExtra("name");
				if (info.getSenceName().equals(name) != true) {
					info.setSenceName(name);
					sendMsgHandler(2002, 0);
				}
				b = true;
				break;
			}
		}
		if (b != true) {
			SenceInfo info = new SenceInfo();
			info.setSenceId(intent.getShortExtra("id", (short) -1));
			info.setSenceName(intent.getStringExtra("name"));
			_scencelist.add(info);
			sendMsgHandler(2002, 0);
		}

	}

	/**
	 * Last group received; each reply overwrites it.
	 */
	private GroupInfo groupInfo;

	/**
	 * A known id with a changed name is renamed in place and posts 2003. An unknown id is
	 * appended, posts 2003, and requests its members when checkUpdata is true.
	 */
	public void doReceiverGroup(Intent intent) {
		groupInfo = (GroupInfo) intent.getSerializableExtra("gInfo");
		short id = groupInfo.getGroupId();
		boolean b = false;
		for (GroupInfo info : _grouplist) {
			if (info.getGroupId() == id) {
				if (info.getGroupName().equals(groupInfo.getGroupName()) != true) {
					info.setGroupName(groupInfo.getGroupName());
					sendMsgHandler(2003, 0);
				}
				b = true;
				break;
			}
		}
		if (b != true) {
			_grouplist.add(groupInfo);
			sendMsgHandler(2003, 0);
			if (groupInfo.checkUpdata()) {
				serial.getGroupMember(id, null);
			}
		}

	}

	/**
	 * Forwards the uid array as the message obj only for the group last chosen in
	 * updataDeviceFromGroup.
	 */
	public void doReceiverGroupMember(Intent intent) {
		short id = intent.getShortExtra("id", (short) -1);
		if (id == groupId) {
			if (msgHandler != null) {
				msgHandler.sendMessage(msgHandler.obtainMessage(2005,
						intent.getIntArrayExtra("uid")));
			}
		}
	}

	/**
	 * Stores member data on any cached scene with the id; replies for unknown scenes are ignored.
	 * Only the scene recorded in scenceId is posted as 2004.
	 */
	public void doReceiverSenceDetails(Intent intent) {
		short id = intent.getShortExtra("id", (short) -1);
		SenceInfo info = getScence(id);
		if (info != null) {
			info.setMemberArray(intent.getIntArrayExtra("uid"), intent.getByteArrayExtra("data1"),
					intent.getByteArrayExtra("data2"), intent.getByteArrayExtra("data3"),
					intent.getByteArrayExtra("data4"),intent.getByteArrayExtra("irId"),
					intent.getByteArrayExtra("delaytime"));
			Log.i("gss", "irid:"+Arrays.toString(info.getIRArray())+",");
			if (id == scenceId) {
				if (msgHandler != null) {
					msgHandler.sendMessage(msgHandler.obtainMessage(2004,
							intent.getIntArrayExtra("uid")));
				}
			}
		}
	}

	/**
	 * Updates every cached device with the uid, narrowing state to a byte, and posts 2006 with
	 * state in arg1 and uid in arg2 even when no device matched. Missing extras read as 0 in the
	 * loop but -1 in the message.
	 */
	public void doReceiverDeviceState(Intent intent) {
		for (DeviceInfo info : _devicelist) {
			if (info.getUId() == intent.getIntExtra("uid", 0)) {
				info.setDeviceState((byte) intent.getIntExtra("state", 0));
			}
		}
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2006,
					intent.getIntExtra("state", -1), intent.getIntExtra("uid", -1)));
		}
	}

	/**
	 * Same pattern as doReceiverDeviceState for level, posting 2011.
	 */
	public void doReceiverDeviceLevel(Intent intent) {
		for (DeviceInfo info : _devicelist) {
			if (info.getUId() == intent.getIntExtra("uid", 0)) {
				info.setDeviceLeveL((byte) intent.getIntExtra("level", 0));
			}
		}
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2011,
					intent.getIntExtra("level", -1), intent.getIntExtra("uid", -1)));
		}
	}

	/**
	 * Same pattern for hue, posting 2024.
	 */
	public void doReceiverDeviceHue(Intent intent) {
		for (DeviceInfo info : _devicelist) {
			if (info.getUId() == intent.getIntExtra("uid", 0)) {
				info.setDeviceHue((byte) intent.getIntExtra("hue", 0));
			}
		}
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2024,
					intent.getIntExtra("hue", -1), intent.getIntExtra("uid", -1)));
		}
	}

	/**
	 * Same pattern for saturation, posting 2025.
	 */
	public void doReceiverDeviceSat(Intent intent) {
		for (DeviceInfo info : _devicelist) {
			if (info.getUId() == intent.getIntExtra("uid", 0)) {
				info.setDeviceSat((byte) intent.getIntExtra("sat", 0));
			}
		}
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2025,
					intent.getIntExtra("sat", -1), intent.getIntExtra("uid", -1)));
		}
	}

	/**
	 * Types 3 to 6 are keyed by timerType plus taskName; other types are keyed by timerType plus
	 * the TaskId byte. A match is updated in place, otherwise a new TimerInfo is appended. Either
	 * way 2009 is posted through sendMsgHandler.
	 */
	public void doReceiverDeviceTimer(Intent intent) {
		byte taskId = intent.getByteExtra("TaskId", (byte) -1);
		byte timerType = intent.getByteExtra("timerType", (byte) -1);
		boolean b = false;

		if (timerType == 3 || timerType == 4 || timerType == 5 || timerType == 6) {
			String taskName = intent.getStringExtra("taskName");
			for (TimerInfo info : _timerlist) {
				if (timerType == info.getTimerType() && taskName.equals(info.getTaskName()) == true) {
					b = true;
					info.setInfo(intent.getIntExtra("uid", -1), intent.getByteExtra("workMode", (byte) -1),
							intent.getByteExtra("h", (byte) -1), intent.getByteExtra("m", (byte) -1),
							intent.getByteExtra("s", (byte) -1), intent.getByteExtra("taskTye", (byte) -1),
							(byte) intent.getIntExtra("data1", -1), (byte) intent.getIntExtra("data2", -1));
					TaskDeviceAction action = new TaskDeviceAction(intent.getIntExtra("taskUid", -1),
							intent.getShortExtra("taskDeviceId", (short) -1),
							intent.getByteExtra("taskCondition1", (byte) -1), intent.getIntExtra("taskData1", -1),
							intent.getByteExtra("taskCondition2", (byte) -1), intent.getIntExtra("taskData2", -1));
					info.setTaskAction(action);
					info.setAlarm(intent.getByteExtra("alarm", (byte) -1));
					info.setConditionSid(intent.getIntExtra("uid", -1), intent.getIntExtra("conditionSid", -1));
					break;
				}
			}
			if (b != true) {
				TimerInfo info = new TimerInfo();
				// The defaults for taskTye, data1 and data2 here differ from those in the update
				// branch above, so a missing extra leaves a different value in a new entry than in
				// an updated one.
				info.setInfo(intent.getIntExtra("uid", -1), intent.getByteExtra("workMode", (byte) -1),
						intent.getByteExtra("h", (byte) -1), intent.getByteExtra("m", (byte) -1),
						intent.getByteExtra("s", (byte) -1), intent.getByteExtra("taskTye", (byte) -2),
						(byte) intent.getIntExtra("data1", -3), (byte) intent.getIntExtra("data2", -4));
				info.setTimerType(intent.getByteExtra("timerType", (byte) -1));
				info.setTaskName(taskName);
				TaskDeviceAction action = new TaskDeviceAction(intent.getIntExtra("taskUid", -1),
						intent.getShortExtra("taskDeviceId", (short) -1),
						intent.getByteExtra("taskCondition1", (byte) -1), intent.getIntExtra("taskData1", -1),
						intent.getByteExtra("taskCondition2", (byte) -1), intent.getIntExtra("taskData2", -1));
				info.setTaskAction(action);
				info.setAlarm(intent.getByteExtra("alarm", (byte) -1));
				info.setConditionSid(intent.getIntExtra("uid", -1), intent.getIntExtra("conditionSid", -1));
				_timerlist.add(info);
			}
		} else {
			for (TimerInfo info : _timerlist) {
				if (timerType == info.getTimerType() && info.getTimeId() == taskId) {
					b = true;
					info.setInfo(intent.getIntExtra("uid", -1), intent.getByteExtra("workMode", (byte) -1),
							intent.getByteExtra("h", (byte) -1), intent.getByteExtra("m", (byte) -1),
							intent.getByteExtra("s", (byte) -1), intent.getByteExtra("taskTye", (byte) -1),
							(byte) intent.getIntExtra("data1", -1), (byte) intent.getIntExtra("data2", -1));
					info.setAddressMode(intent.getByteExtra("addrMode", (byte) -1));
					break;
				}
			}

			if (b != true) {
				TimerInfo info = new TimerInfo();
				info.setInfo(intent.getIntExtra("uid", -1), intent.getByteExtra("workMode", (byte) -1),
						intent.getByteExtra("h", (byte) -1), intent.getByteExtra("m", (byte) -1),
						intent.getByteExtra("s", (byte) -1), intent.getByteExtra("taskTye", (byte) -1),
						(byte) intent.getIntExtra("data1", -4), (byte) intent.getIntExtra("data2", -5));
				info.setTimeId(intent.getByteExtra("TaskId", (byte) -1));
				info.setAddressMode(intent.getByteExtra("addrMode", (byte) -1));
				// Picks the type of a new unnamed timer from what uid names. A cached device gives
				// 1. Otherwise uid is narrowed to short and a cached group gives 2, and failing
				// both the reply's own timerType is used. Example: uid 70000 that is no device is
				// looked up as group 4464.
				int uid = intent.getIntExtra("uid", -1);
				String name = getDeviceName(uid);
				if (name.length() > 0) {
					info.setTimerType((byte) 0x01);
				} else {
					name = getGroupName((short) uid);
					if (name.length() > 0) {
						info.setTimerType((byte) 0x02);
					} else {
						info.setTimerType(intent.getByteExtra("timerType", (byte) -1));
					}
				}
				// An empty task name keeps getTaskName non-null for these entries.
				info.setTaskName("");
				_timerlist.add(info);
			}
		}
		sendMsgHandler(2009, 0);
	}

	/**
	 * Looks for a cached task of type 3 whose id equals the TaskId byte extra and renames it.
	 * Otherwise it appends a TaskInfo built from taskType, taskName and the short taskId extra,
	 * and requests that task's details by name. A cached task of any other type never matches, so
	 * each such reply appends a new entry.
	 */
	public void doReceiverDeviceTask(Intent intent) {
		byte taskId = intent.getByteExtra("TaskId", (byte) -1);
		boolean b = false;
		for (TaskInfo info : _tasklist) {
			if (3 == info.getTaskType() && info.getTaskId() == taskId) {
				b = true;
				info.setTaskName(intent.getStringExtra("taskName"));
				break;
			}
		}

		if (b != true) {
			TaskInfo info = new TaskInfo(intent.getByteExtra("taskType", (byte) -1),
					intent.getStringExtra("taskName"), intent.getShortExtra("taskId", (short) -1));
			_tasklist.add(info);
			serial.getTaskInfo(intent.getStringExtra("taskName"));
		}
	}

	/**
	 * allowName holds what the check dialog typed, or the gateway's user string after
	 * setAllowDialog empties it; allowPsw holds the latest user string with ## removed.
	 */
	public String allowName = "";
	private String allowPsw = "";
	public int allowId = 0;
	public static boolean isFloatView = false;

	/**
	 * Handles the reply to GetUserString and drops it when msgHandler is null. With allowName
	 * empty, the reply is stored in allowName so setAllowDialog can compare against it. Otherwise
	 * an equal value posts 2054 with allowId and 0 and resets isAllowCheck to isAllowDefault, and
	 * a different value posts 2055.
	 */
	public void doReceiverUserString(Intent intent) {
		if (msgHandler != null) {
			allowPsw = intent.getStringExtra("userString").replaceAll("##", "");
			if (allowName.equals("")) {
				allowName = allowPsw;
			} else {
				if (allowName.equals(allowPsw)) {
					isAllowCheck = isAllowDefault;
					msgHandler.sendMessage(msgHandler.obtainMessage(2054, allowId, 0));
				} else {
					msgHandler.sendEmptyMessage(2055);
				}
			}
		}
	}

	/**
	 * Stores the reading on the first cached device with the uid, widening the cluster and
	 * attribute ids as unsigned: short -32768 becomes 0x8000. Readings that isAlarm treats as
	 * alarms are not posted; all others go to msgHandler as 2026 with the device.
	 */
	public void doReceiverSensorData(Intent intent) {
		int uid = intent.getIntExtra("uid", -1);
		DeviceInfo deviceInfo = null;
		for (DeviceInfo device : _devicelist) {
			if (device.getUId() == uid) {
				int data = intent.getIntExtra("data", -1);
				short attribID = intent.getShortExtra("attribID", (short) -1);
				short clusterId = intent.getShortExtra("clusterId", (short) -1);
				device.setSensordata(clusterId & 0xFFFF,data);
				device.setClusterId(clusterId & 0xFFFF);
				device.setAttribID(attribID & 0xFFFF);
				deviceInfo = device;
				Log.i("gss2", "doReceiverSensorData:" + data + "," + attribID + "," + clusterId);
				break;
			}
		}
		if (deviceInfo != null) {
			if (isAlarm(deviceInfo) == false) {
				if (msgHandler != null) {
					msgHandler.sendMessage(msgHandler.obtainMessage(2026, deviceInfo));
				}
			}
		}
	}

	/**
	 * Forwards IRlen in arg1, IRcurlen in arg2 and the data bytes as obj, with 0 for missing
	 * lengths.
	 */
	public void doReceiverIRstudy(Intent intent) {
		byte[] IRdata = intent.getByteArrayExtra("data");
		int IRlen = intent.getIntExtra("IRlen", 0);
		int IRcurlen = intent.getIntExtra("IRcurlen", 0);
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2016, IRlen, IRcurlen, IRdata));
		}
	}

	/**
	 * Appends without checking for duplicates, then posts 2017 with the record.
	 */
	public void doReceiverIRData(Intent intent) {
		IRDataInfo irInfo = (IRDataInfo) intent.getSerializableExtra("data");
		_irlist.add(irInfo);
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2017, 0, 0, irInfo));
		}
	}

	/**
	 * Set true by doWayUpdata; nothing in this class clears it.
	 */
	public static boolean isOnline = false;

	public void doWayUpdata(Intent intent) {
		String ver = intent.getStringExtra("exter_ver");
		isOnline = true;
		Log.i("gss", "suc:doWayUpdata"+isOnline);
		if (msgHandler != null) {
			msgHandler.sendMessage(msgHandler.obtainMessage(2051, 0, 0, ver));
		}

	}

	/**
	 * Returns true only for a cluster 0x0500 reading from a device with nonzero state whose zone
	 * type is in the listed set. Such a reading shows a dialog when this app's task is on top, or
	 * a notification otherwise. getDiffTime with an 800 ms window per uid holds back repeats: a
	 * second alarm from the same device within 800 ms is not shown but still returns true.
	 */
	public boolean isAlarm(DeviceInfo device) {
		boolean allowAlarm = true;
		Log.d("path", "[App]Alarm  ZoneType  " + (device.getZoneType() & 0xFFFF));
		Log.d("path", "[App]Alarm  Sensordata  " + device.getSensordataDef());
		Log.d("path", "[App]Alarm  State  " + device.getDeviceState());

		if (device.getClusterId() == 0x0500 && device.getDeviceState() != 0) {
			int data = device.getSensordata();
			int zoneType = (device.getZoneType() & 0xFFFF);
			// Computed only for the log line below.
			boolean isBattery = ((data & 0x0008) > 0) ? true : false;
			Log.i("gss", "getSensordata:" + data + "," + isBattery);
			// zone types that raise an alarm
			switch (zoneType & 0xFFFF) {
			case 0x000D:
			case 0x0028:
			case 0x002D:
			case 0x002A:
			case 0x002B:
			case 0x002C:
			case 0x0015:
			case 0x0115:
			case 0x0225:
			case 0x8001:
				Log.i("gss", "suc:isAlarm");
				// The current activity is used as context; sendDialog casts it to Activity.
				final Context context = AppManager.getAppManager().currentActivity();
				final boolean b = getDiffTime("alarm_" + device.getUId(), 800);
				if (b != true) {
					if (isRunningForeground(context)) {
						sendDialog(context, device.getDeviceName() + getString(R.string.sensor_toast_alarm));
					} else {
						sendNotice(context, device.getDeviceName() + getString(R.string.sensor_toast_alarm));
					}
				}
				break;
			default:
				allowAlarm = false;
				break;
			}
		} else {
			allowAlarm = false;
		}
		return allowAlarm;
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when this app's process is listed with importance IMPORTANCE_BACKGROUND;
	 * any other level, or no matching process, gives false.
	 */
	public boolean isBackground(Context context) {
		boolean isBackgroud = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isBackgroud = true;
					Log.i("后台", appProcess.processName);
				} else {
					isBackgroud = false;
					Log.i("前台", appProcess.processName);
				}
				break;
			}
		}
		return isBackgroud;
	}

	/**
	 * context must be an Activity; the dialog is built on its UI thread, so this can be called
	 * from any thread.
	 */
	public void sendDialog(final Context context, final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Builds a notification that opens LoginActivity in a new or reset task and plays the alarm
	 * raw resource. Each call uses AppConstant.NOTIFICATION_ID and then increments it, so alarms
	 * stack as separate notifications instead of replacing one another.
	 */
	public void sendNotice(Context context, String msg) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(getPackageName(), "com.galmelia.zyy_home.LoginActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notify = new Notification.Builder(this).setAutoCancel(true)
				.setTicker(context.getString(R.string.sensor_toast_alarm)).setSmallIcon(R.drawable.logozy)
				.setContentTitle(context.getString(R.string.sensor_toast_alarm)).setContentText(msg)
				.setSound( Uri.parse("android.resource://com.galmelia.zyy_home/" + R.raw.alarm))
				.setWhen(System.currentTimeMillis()).setContentIntent(pi).getNotification();

		nm.notify(AppConstant.NOTIFICATION_ID, notify);
		AppConstant.NOTIFICATION_ID++;
	}

	/**
	 * isAllowCheck decides whether checkAllowDialog asks for the user string. isAllowDefault is
	 * the value it returns to after a match. LinkServer resets isFirstWayUpdata and sets it again
	 * only for LAN connects with no account.
	 */
	public static boolean isAllowCheck = false;
	public static boolean isAllowDefault = false;
	public static boolean isFirstWayUpdata = true;

	/**
	 * Returns true when key was last seen less than timeMillis ago, and records the current time
	 * in either case. First sight stores the time and returns false. A negative timeMillis forgets
	 * the key and returns false. Example with 800: calls at 0, 500 and 1400 ms give false, true
	 * and false, since each call measures from the previous one.
	 */
	public static boolean getDiffTime(String key, int timeMillis) {
		boolean allowAlarm = false;
		if (timeMillis < 0) {
			instance.appData.remove(key);
			return allowAlarm;
		}
		Long cur = System.currentTimeMillis();
		if (instance.appData.containsKey(key) == true) {
			Long start = (Long) instance.appData.get(key);
			instance.appData.put(key, cur);
			if (cur - start < timeMillis) {
				allowAlarm = true;
			}
		} else {
			instance.appData.put(key, cur);
		}
		return allowAlarm;
	}

	/**
	 * With checking off it posts 2054 with allowId and 1 at once. Otherwise it stores allowId for
	 * the later reply and shows a dialog. OK puts the typed name in allowName and requests the
	 * user string, which doReceiverUserString compares. The third button opens setAllowDialog
	 * instead.
	 */
	public void checkAllowDialog(final Context context, final int allowId) {
		if (msgHandler != null) {
			if (isAllowCheck == false) {
				msgHandler.sendMessage(msgHandler.obtainMessage(2054, allowId, 1));
			} else {
				this.allowId = allowId;
				final Dialog dlg = new Dialog(context, R.style.Dialog);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_allow_check);
				dlg.show();

				TextView title = (TextView) window.findViewById(R.id.dialog_txt_title);
				title.setText(R.string.dialog_check_allow_msg);

				final EditText name = (EditText) window.findViewById(R.id.dialog_allow_name);
				Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						allowName = name.getText().toString();
						instance.serial.GetUserString();
						dlg.dismiss();
					}
				});

				Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				Button repsw = (Button) window.findViewById(R.id.dialog_btn_repsw);
				repsw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setAllowDialog(context, allowId);
						dlg.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Empties allowName and requests the user string before the dialog opens, so the reply is
	 * stored into allowName while the dialog is showing, provided msgHandler is set. OK checks, in
	 * order, for an empty field, mismatched new and confirm entries, a reply not yet arrived (the
	 * dialog stays open), and a wrong current entry. Only after all pass does it send the new
	 * string and close.
	 */
	public void setAllowDialog(final Context context, final int allowId) {
		allowName = "";
		instance.serial.GetUserString();
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_allow_set);
		dlg.show();

		TextView title = (TextView) window.findViewById(R.id.dialog_txt_title);
		title.setText(R.string.dialog_check_allow_setpsw);

		final EditText allow_cur = (EditText) window.findViewById(R.id.dialog_check_allow_cur);
		final EditText allow_new = (EditText) window.findViewById(R.id.dialog_check_allow_new);
		final EditText allow_confirm = (EditText) window.findViewById(R.id.dialog_check_allow_confirm);
		Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curName = allow_cur.getText().toString();
				String newName = allow_new.getText().toString();
				String confirmName = allow_confirm.getText().toString();
				if (curName.equals("") || newName.equals("") || confirmName.equals("")) {
					sendMyToast(context, R.string.dialog_check_allow_empty);
				} else {
					if (newName.equals(confirmName) == false) {
						sendMyToast(context, R.string.register_toast_psw_error);
					} else {
						if (allowName.equals("")) {
							sendMyToast(context, R.string.dialog_check_allow_loading);
							return;
						} else {

							if (allowName.equals(curName) == false) {
								sendMyToast(context, R.string.err_psw);
							} else {
								instance.serial.setUserString(newName);
								if (msgHandler != null) {
									sendMyToast(context, R.string.register_master_set_psw_ok);
								}
								dlg.dismiss();
							}
						}
					}
				}

			}
		});

		Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * Contexts of any other type are ignored without showing anything.
	 */
	public void sendMyToast(Context context, Object res) {
		if (context instanceof BaseActivityTwo) {
			((BaseActivityTwo) context).showMsg(res);
		} else if (context instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity) context).sendMyToast(res);
		}
	}

	/**
	 * Routes each callback by its type extra; a missing type reads as 0 and, like 16 or any
	 * unlisted value, is ignored. Registered without a handler, it runs on the main thread, so all
	 * doReceiver* methods and their cache writes happen there.
	 */
	public class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 1:
				doReceiverDevice(intent);
				break;
			case 2:
				doReceiverSence(intent);
				break;
			case 3:
				doReceiverGroup(intent);
				break;
			case 4:
				doReceiverGroupMember(intent);
				break;
			case 5:
				doReceiverSenceDetails(intent);
				break;
			case 6:
				doReceiverDeviceState(intent);
				break;
			case 7:
				doReceiverDeviceLevel(intent);
				break;
			case 8:
				doReceiverDeviceHue(intent);
				break;
			case 9:
				doReceiverDeviceSat(intent);
				break;
			case 10:
				doReceiverDeviceTimer(intent);
				break;
			case 11:
				doReceiverDeviceTask(intent);
				break;
			case 12:
				doReceiverUserString(intent);
				break;
			case 13:
				doReceiverSensorData(intent);
				break;
			case 14:
				doReceiverIRstudy(intent);
				break;
			case 15:
				doReceiverIRData(intent);
				break;
			case 17:
				doWayUpdata(intent);
				break;
			case 18:
				doSectordata(intent);
				break;
			}
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static TApplication getInstance() {
		return instance;
	}
}
