/*
 * Sets up the camera home screen and wires its single button to start APdeviceMonitorActivity on
 * top of it; onClick does not finish this screen, so it stays beneath the camera screen.
 */
package com.galmelia.zyy_home.yoosee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmelia.zyy_home.R;
import com.landalia.APdeviceMonitorActivity;

/**
 * Camera home, kept in activity_stack under 1; its button opens the AP camera screen.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById below, or the button lookup returns null and
		// setting the listener throws.
		setContentView(R.layout.yoosee_main);
		setTitle(R.string.actionbar_title_camera);
		findViewById(R.id.yoosee_btn_ap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, APdeviceMonitorActivity.class));
			}
		});
	}

	@Override
	public int getActivityInfo_2() {
		return 1;
	}
}
