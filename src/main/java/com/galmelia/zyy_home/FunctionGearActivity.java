/*
 * Shows a three-position control with close, pause and open buttons for
 * TApplication.instance.curDeviceInfo. A click sends state 0, 2 or 1 through
 * TApplication.instance.setDeviceState but does not change the highlight itself. The highlight is
 * redrawn by updataViewFb only when mHandler gets a 2006 message for this device's UId and the
 * device's state differs from the cached devState. mHandler is registered from onCreate and
 * onResume and cleared in onPause.
 */
package com.galmelia.zyy_home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.galmelia.zyy_home.util.BitmapUtil;

@SuppressLint("HandlerLeak")
public class FunctionGearActivity extends BaseActivity {
	private static final String TAG = "FunctionGear";
	private static final boolean DEBUG = false;
	public ImageButton mActionBarLeft, mActionBarRight;
	private ImageButton open, middle, close;
	private DeviceInfo device;
	private int devState;
	public PopupWindow shortcutView;
	private TextView textView;
	private int result;
	private Bitmap bitmap;
	private FrameLayout bottom_bg;
	public String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_gear);

		String name = getIntent().getStringExtra("devname");
		mActionBarTitle.setText(name);

		device = TApplication.instance.curDeviceInfo;
		devState = device.getDeviceState();

		initView();
		TApplication.instance.msgHandler = mHandler;
	}

	@SuppressLint("NewApi")
	private void initView() {

		close = (ImageButton) findViewById(R.id.gear_close);
		middle = (ImageButton) findViewById(R.id.gear_middle);
		open = (ImageButton) findViewById(R.id.gear_open);

		bottom_bg = (FrameLayout) findViewById(R.id.gear_bottom_bg);
		bottom_bg.setBackgroundDrawable(BitmapUtil.decodeResource(
				getResources(), R.drawable.fun_gear_bottom_bg));

		close.setOnClickListener(onClickListener);
		middle.setOnClickListener(onClickListener);
		open.setOnClickListener(onClickListener);

		updataViewFb();
	}

	@SuppressLint("NewApi")
	private void updataViewFb() {
		// State 0 lights close, 1 lights open and 2 lights pause; any other value leaves the
		// button backgrounds as they were, which on first draw means the layout's defaults.
		switch (devState) {
		case 0:
			close.setBackgroundResource(R.drawable.fun_gear_close_true);
			middle.setBackgroundResource(R.drawable.fun_gear_pause_false);
			open.setBackgroundResource(R.drawable.fun_gear_open_false);
			break;
		case 1:
			close.setBackgroundResource(R.drawable.fun_gear_close_false);
			middle.setBackgroundResource(R.drawable.fun_gear_pause_false);
			open.setBackgroundResource(R.drawable.fun_gear_open_true);
			break;
		case 2:
			close.setBackgroundResource(R.drawable.fun_gear_close_false);
			middle.setBackgroundResource(R.drawable.fun_gear_pause_true);
			open.setBackgroundResource(R.drawable.fun_gear_open_false);
			break;
		default:
			break;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gear_open:
				// Only the command is sent; the highlight waits for the device's state message, so
				// it shows what the device reports rather than what was tapped.
				TApplication.instance.setDeviceState(device, 1);
				break;
			case R.id.gear_middle:
				TApplication.instance.setDeviceState(device, 2);
				break;
			case R.id.gear_close:
				TApplication.instance.setDeviceState(device, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// devState is not re-read here, so a change made while paused shows up at the next 2006
		// message whose device state differs from the cache.
		TApplication.instance.msgHandler = mHandler;
	}

	@Override
	protected void onPause() {
		TApplication.instance.msgHandler = null;
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2006:
				// The cached state is compared with the shared device object rather than with
				// msg.arg1, and the buttons are redrawn only when that state has changed.
				if (msg.arg2 == device.getUId()
						&& devState != device.getDeviceState()) {
					devState = device.getDeviceState();
					updataViewFb();
				}
				break;
			default:
				break;
			}
		};
	};
}
