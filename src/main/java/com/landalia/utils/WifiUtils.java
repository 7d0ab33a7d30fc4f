package com.landalia.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galmelia.zyy_home.TApplication;

/**
 * Keeps Wi-Fi awake while a camera is watched over its own access point.
 */
public class WifiUtils {
	private static WifiUtils instance = new WifiUtils();
	private WifiManager.WifiLock lock;

	public static WifiUtils getInstance() {
		return instance;
	}

	public void wifiLock() {
		if (lock == null) {
			WifiManager wm = (WifiManager) TApplication.instance.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			lock = wm.createWifiLock("APdeviceMonitor");
		}
		lock.acquire();
	}

	public void wifiUnlock() {
		lock.release();
	}
}
