package com.galmelia.zyy_home;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;

import com.galmelia.zyy_home.constant.AppManager;
import com.galmelia.zyy_home.util.FileUtils;
import com.galmelia.zyy_home.yoosee.ForwardActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TBaseApplication extends Application {
	// the camera notification; far from the alarm ids counted by AppConstant.NOTIFICATION_ID
	private static final int CAMERA_NOTICE_ID = 10000;

	public Map<String, Object> appData = new HashMap<String, Object>();
	public SharedPreferences config;
	public static SharedPreferences.Editor editor;
	public SensorManager sm;

	@Override
	public void onCreate() {
		super.onCreate();
		config = getSharedPreferences("config", MODE_PRIVATE);
		editor = config.edit();
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/**
	 * Closes every open screen.
	 */
	public void exit() {
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Reads the private file written by FileUtils.write; FileNotFoundException when there is none.
	 */
	public String getIRDiskCache(String name) throws IOException {
		InputStream in = openFileInput(name);
		try {
			return FileUtils.read(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Shown while the camera screens are in the background; a tap goes back to them.
	 */
	public void showNotification() {
		Intent intent = new Intent(this, ForwardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notify = new Notification.Builder(this).setSmallIcon(R.drawable.logozy)
				.setContentTitle(getString(R.string.app_name)).setContentIntent(pi).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(CAMERA_NOTICE_ID, notify);
	}

	public void hideNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(CAMERA_NOTICE_ID);
	}
}
