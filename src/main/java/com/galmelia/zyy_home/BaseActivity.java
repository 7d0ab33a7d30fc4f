package com.galmelia.zyy_home;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmelia.zyy_home.constant.AppManager;

/**
 * Base of the function, voice, IR and zone screens: custom action bar, toasts, and a shake opens
 * voice control.
 */
public class BaseActivity extends Activity {
	// acceleration (m/s²) above which the phone counts as shaken, about twice gravity
	private static final float SHAKE_LIMIT = 19f;

	public TextView mActionBarTitle;
	public Button mActionBarRight;
	protected SharedPreferences config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		config = TApplication.instance.config;
		// Set up here, so subclasses can fill the title before their setContentView.
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setCustomView(R.layout.actionbar);
		View head = bar.getCustomView();
		mActionBarTitle = (TextView) head.findViewById(R.id.actionbar_title);
		mActionBarRight = (Button) head.findViewById(R.id.actionbar_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sm = TApplication.instance.sm;
		sm.registerListener(myAccelerometerListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TApplication.instance.sm.unregisterListener(myAccelerometerListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * res is a string resource id (Integer) or any text.
	 */
	public void sendMyToast(Object res) {
		BaseActivityTwo.toast(this, res);
	}

	protected SensorEventListener myAccelerometerListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			if (Math.sqrt(x * x + y * y + z * z) > SHAKE_LIMIT) {
				// One shake gives many readings: stop listening until this screen resumes.
				TApplication.instance.sm.unregisterListener(this);
				startActivity(new Intent(BaseActivity.this, VoiceControlActivity.class));
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
