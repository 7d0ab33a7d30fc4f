/*
 * Provides a door-lock screen for TApplication.instance.curDeviceInfo. Buttons query the
 * controllable state, the lock state or the lock time, or they send open (1) or close (0) together
 * with the typed password's bytes through TApplication.instance.serial. mHandler is registered
 * from onCreate and onResume and cleared in onPause. On message 2006 for this device's UId, it
 * re-reads devState from the device and shows it as one of two strings from
 * R.array.door_lock_state.
 */
package com.galmelia.zyy_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.galmelia.zyy_home.util.BitmapUtil;

@SuppressLint("HandlerLeak")
public class FunctionDoorActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "[Door]";
	private static final boolean DEBUG = false;
	private DeviceInfo device;
	private boolean isEnable = true;
	
	private Button door_btn_control_state;
	private Button door_btn_lock_state;
	private Button door_btn_lock_open;
	private Button door_btn_lock_close;
	private TextView door_txt_control_state;
	private TextView door_txt_lock_state;
	private EditText edit_door_lock_control;
	
	private LinearLayout panel_main;
	
	private int devState;
	/**
	 * Holds the text last read from the password field when an open or close button was pressed.
	 */
	public String psw = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_door);
		
		String name = getIntent().getStringExtra("devname");
		mActionBarTitle.setText(name);
		
		device = TApplication.instance.curDeviceInfo;
		devState = device.getDeviceState();
		
		initView();
		TApplication.instance.msgHandler = mHandler;
	}
	

	private void initView(){
		
		door_txt_control_state = (TextView)findViewById(R.id.door_txt_control_state);
		door_txt_lock_state = (TextView)findViewById(R.id.door_txt_lock_state);
		edit_door_lock_control = (EditText)findViewById(R.id.edit_door_lock_control);
		door_btn_control_state = (Button)findViewById(R.id.door_btn_control_state);
		door_btn_lock_state = (Button)findViewById(R.id.door_btn_lock_state);
		door_btn_lock_open = (Button)findViewById(R.id.door_btn_lock_open);
		door_btn_lock_close = (Button)findViewById(R.id.door_btn_lock_close);
		panel_main = (LinearLayout) findViewById(R.id.panel_main);
		
		
		panel_main.setBackgroundDrawable(BitmapUtil.decodeResource(getResources(), R.drawable.panel_color_bottom_bg));
		
		door_btn_control_state.setOnClickListener(this);
		door_btn_lock_state.setOnClickListener(this);
		door_btn_lock_open.setOnClickListener(this);
		door_btn_lock_close.setOnClickListener(this);
		
		//test
		findViewById(R.id.door_test1).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.door_btn_control_state:
			//查询可控状态
			TApplication.instance.serial.GetControlableState(device);
			break;
		case R.id.door_btn_lock_state:
			//查询门锁状态
			TApplication.instance.serial.GetDoorLockState(device, (byte)1);
			break;
		case R.id.door_btn_lock_open:
			//开门
			psw = edit_door_lock_control.getText().toString();
			// An empty password shows a toast and sends nothing; closing does the same.
			if(psw.length() > 0){
				// getBytes uses the platform default charset, which is UTF-8 on Android, so a
				// non-ASCII password becomes more bytes than characters.
				TApplication.instance.serial.setGatedoorState(device, 1,psw.getBytes());
			}else {
				sendMyToast(R.string.login_psw_validate);
			}
			break;
		case R.id.door_btn_lock_close:
			//关门
			psw = edit_door_lock_control.getText().toString();
			if(psw.length() > 0){
				TApplication.instance.serial.setGatedoorState(device, 0,psw.getBytes());
			}else {
				sendMyToast(R.string.login_psw_validate);
			}
			break;
		case R.id.door_test1:
			//测试读取时间
			TApplication.instance.serial.GetDoorLockTime(device);
			
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		TApplication.instance.msgHandler = mHandler;
		
		// State is re-read on resume because 2006 messages are not handled here while the screen
		// is paused.
		devState = device.getDeviceState();
		showLockState();
	}
	
	/** Shows devState in door_txt_lock_state: 0 关, otherwise 开. */
	private void showLockState() {
		// Any non-zero devState selects index 1, so the array needs at least two entries.
		door_txt_lock_state.setText(getResources().getStringArray(R.array.door_lock_state)[devState == 0 ? 0 : 1]);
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
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 2006:
				// Unlike the light screen, the text is refreshed on every 2006 message for this
				// device, whether or not the state changed.
				if (msg.arg2 == device.getUId()) {
					if(devState != device.getDeviceState()){
						devState = device.getDeviceState();
					}
					showLockState();
				}
				break;
			default:
				break;
			}
		};
	};


	


}
