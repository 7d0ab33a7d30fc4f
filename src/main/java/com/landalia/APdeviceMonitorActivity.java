/*
 * Monitor screen for an AP-mode device that builds on BaseMonitorActivity: it calls WifiUtils'
 * wifiLock once its layout is set and wifiUnlock after base teardown, pairing the two over the
 * activity's lifetime, while its navigation and capture callbacks do nothing.
 */
package com.landalia;

import android.os.Bundle;

import com.landalia.utils.WifiUtils;
import com.p2p.core.BaseMonitorActivity;
import com.galmelia.zyy_home.R;

public class APdeviceMonitorActivity extends BaseMonitorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_apdevice);
		// Runs after the base onCreate and layout so the lock is taken only once the screen
		// exists.
		WifiUtils.getInstance().wifiLock();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		WifiUtils.getInstance().wifiUnlock();
	}
	@Override
	protected void onCaptureScreenResult(boolean isSuccess, int prePoint) {

	}

	@Override
	protected void onExit() {

	}

	@Override
	protected void onGoBack() {

	}
	@Override
	protected void onGoFront() {

		
	}

	@Override
	protected void onP2PViewSingleTap() {

		
	}

	@Override
	public int getActivityInfo_2() {
		return 60;
	}
	
}
