/*
 * Lets the user control one light, the device held in TApplication.instance.curDeviceInfo.
 * initView uses the device's flags and id to choose which panels to show: dimming, colour
 * temperature, or the hue/saturation picker. User input on the circular bar, the seek bars, the
 * picker and the on/off checkbox is sent as commands through TApplication.instance.serial. Replies
 * come back to mHandler, which is registered as TApplication.instance.msgHandler from onCreate and
 * onResume until onPause, and only messages whose arg2 equals the device's UId are applied. The
 * flag isEnable is cleared while code moves the widgets itself, so listeners that check it send no
 * command for those changes.
 */
package com.galmelia.zyy_home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fbee.zllctl.DeviceInfo;
import com.melvomex.zyyzn.util.ColorPickView;
import com.galmelia.zyy_home.util.BitmapUtil;
import com.galmelia.zyy_home.widget.NumberCircleProgressBar;

@SuppressLint("HandlerLeak")
public class FunctionColorActivity extends BaseActivity {
	private static final String TAG = "[Level]";
	private static final boolean DEBUG = false;
	private NumberCircleProgressBar bnp ;
	private DeviceInfo device;
	/**
	 * While false, the checkbox listener and onStopTrackingTouch send nothing, so a slider or
	 * checkbox moved by a device reply is not echoed back to the device.
	 */
	private boolean isEnable = true;
	private CheckBox mStateChb;
	private SeekBar mDimming;
	private SeekBar mSat;
	private SeekBar mHue;
	private SeekBar mTemperature;
	private LinearLayout dimmingLayout;
	private LinearLayout temperatureLayout;
	private LinearLayout colorLayout;
	private LinearLayout panel_bottom;
	private LinearLayout panel_header;
	private ColorPickView myView;
	
	private int devState;
	/**
	 * level, hue and sat hold the last values the device reported; -1 marks a query in flight, so
	 * the inequality tests in mHandler accept any reply, even one equal to the old value.
	 */
	private int level;
	private int hue;
	private int sat;
	public String message = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_color);
		
		String name = getIntent().getStringExtra("devname");
		mActionBarTitle.setText(name);
		
		device = TApplication.instance.curDeviceInfo;
		devState = device.getDeviceState();
		
		initView();
		TApplication.instance.msgHandler = mHandler;
	}
	

	private void initView(){
		
		panel_bottom = (LinearLayout) findViewById(R.id.panel_bottom);
		panel_bottom.setBackgroundDrawable(BitmapUtil.decodeResource(getResources(), R.drawable.panel_color_bottom_bg));
		
		bnp = (NumberCircleProgressBar) findViewById(R.id.numbercircleprogress_bar);
		bnp.setOnColorChangedListener(new NumberCircleProgressBar.OnColorChangedListener() {
			
			@Override
			public void onColorChange() {
				if(temperatureLayout.getVisibility() == View.VISIBLE){
					// Maps progress 0..255 linearly onto 2700..6500; e.g. progress 128 gives 2700
					// + 486400/255 = 2700 + 1907 = 4607 with integer division, and multiplying
					// first (at most 255*3800 = 969000) keeps that precision without int overflow.
					int pTemp = 2700+bnp.getProgress()*3800/255;
					
					TApplication.instance.serial.SetColorTemperature(device, pTemp);
					isEnable = false;
					mTemperature.setProgress(bnp.getProgress());
					isEnable = true;
				}else{
					// The byte cast keeps the low eight bits, so progress 200 goes out as the Java
					// byte -56 with bit pattern 0xC8.
					TApplication.instance.serial.setDeviceLevel(device, (byte)bnp.getProgress());
					isEnable = false;
					mDimming.setProgress(bnp.getProgress());
					isEnable = true;
				}
			}
		});
		
		mStateChb = (CheckBox) findViewById(R.id.fun_color_state);
		mStateChb.setChecked(devState == 0 ? false : true);
		mStateChb.setOnCheckedChangeListener(checkedChangeListener);
		
		myView = (ColorPickView) findViewById(R.id.color_picker_view);
		myView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			
			@Override
			public void onColorChange(int color) {
				
				int redValue = Color.red(color);			//获取颜色中的r值
				int blueValue = Color.blue(color);			//获取颜色中的b值
				int greenValue = Color.green(color);		//获取颜色中的g值
				
		        float HSV[] = new float[3];
				Color.RGBToHSV(redValue, greenValue, blueValue, HSV);
				
				// Hue is scaled from 0..360 degrees and saturation and value from 0..1 onto
				// 0..254; e.g. pure red (255,0,0) gives HSV (0,1,1), so hu 0, sa 254, br 254, and
				// the value is sent as the level.
				float hu = (float)(254.0*(HSV[0]/360.0));
				float sa = HSV[1] * 254.0f;
				float br = HSV[2] * 254.0f;
				
				Log.i("setColor", hu+","+sa+","+br);
				
				TApplication.instance.serial.setDeviceHueSat(device, (byte)hu, (byte)sa);
				TApplication.instance.serial.setDeviceLevel(device, (byte)br);
			}
		});
		
		mDimming = (SeekBar) findViewById(R.id.dimming_seekbar);
		mSat = (SeekBar) findViewById(R.id.sat_seekbar);
		mHue = (SeekBar) findViewById(R.id.hue_seekbar);
		mTemperature = (SeekBar) findViewById(R.id.temperature_seekbar);
		
		dimmingLayout = (LinearLayout) findViewById(R.id.dimming_layout);
		colorLayout = (LinearLayout) findViewById(R.id.color_layout);
		temperatureLayout = (LinearLayout) findViewById(R.id.temperature_layout);
		
		// Masking with 0xff puts the stored level in the 0..255 range the bar expects.
		if(device.hasDimmable > 0){
			mDimming.setMax(255);
			mDimming.setProgress(device.getDeviceLeveL()&0xff);
			mDimming.setOnSeekBarChangeListener(new SeekBarChangeListener());
			dimmingLayout.setVisibility(View.VISIBLE);
			bnp.setProgress(device.getDeviceLeveL());
			bnp.setVisibility(View.VISIBLE);
			myView.setVisibility(View.GONE);
		}else{
			dimmingLayout.setVisibility(View.GONE);
		}
		
		// These two device ids get the temperature panel; the colour check below excludes them
		// from the colour panel.
		if(device.getDeviceId() == 0x0110 || device.getDeviceId() == 0x0220 ){
			mTemperature.setMax(255);
			// The temperature bar starts at 0 because no temperature is read back from the device.
			mTemperature.setProgress(0);
			mTemperature.setOnSeekBarChangeListener(new SeekBarChangeListener());
			temperatureLayout.setVisibility(View.VISIBLE);
			bnp.setVisibility(View.VISIBLE);
			myView.setVisibility(View.GONE);
		}else{
			temperatureLayout.setVisibility(View.GONE);
		}
		
		// This block runs last, so for a dimmable and colourable device it overrides the dimming
		// block, hiding the circular bar and showing the picker instead.
		if(device.hasColourable > 0 && !(device.getDeviceId() == 0x0110 || device.getDeviceId() == 0x0220)){
			mSat.setMax(255);
			mSat.setProgress(device.getDeviceSat()&0xff);
			mSat.setOnSeekBarChangeListener(new SeekBarChangeListener());
			
			mHue.setMax(255);
			mHue.setProgress(device.getDeviceHue()&0xff);
			mHue.setOnSeekBarChangeListener(new SeekBarChangeListener());
			
			bnp.setVisibility(View.GONE);
			myView.setVisibility(View.VISIBLE);
		}else{
			colorLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		TApplication.instance.msgHandler = mHandler;
		
		// Each visible panel is re-queried with its cached values set to -1, so the replies
		// refresh the views even when nothing changed while the screen was paused. The temperature
		// ids query hue and sat here even though their colour panel is hidden.
		devState = device.getDeviceState();
		
		if(device.hasDimmable > 0){
			level = -1;
			TApplication.instance.serial.getDeviceLevel(device);
		}
		
		if(device.getDeviceId() == 0x0110 || device.getDeviceId() == 0x0220 ){
			hue = -1;
			sat = -1;
			TApplication.instance.serial.getDeviceHue(device);
			TApplication.instance.serial.getDeviceSat(device);
		}
		if(device.hasColourable > 0 && !(device.getDeviceId() == 0x0110 || device.getDeviceId() == 0x0220)){
			hue = -1;
			sat = -1;
			TApplication.instance.serial.getDeviceHue(device);
			TApplication.instance.serial.getDeviceSat(device);
		}
	}
	
	@Override
	protected void onPause() {
		// Clearing the handler stops replies from reaching this screen while it is paused;
		// onResume sets it again.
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
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.fun_color_state:
				if(isEnable){
					// The new state is the opposite of the cached devState, not isChecked. The
					// state query then leads to a 2006 reply that updates devState and the
					// checkbox.
					TApplication.instance.setDeviceState(device, devState == 0 ? 1 : 0);
					TApplication.instance.serial.getDeviceState(device);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Hue (2024) and saturation (2025) replies carry the value in arg1. The bars move only
			// once both cached values are in 0..255, so after a query resets both to -1, the first
			// reply alone changes nothing and the second updates both bars.
			case 2024:
				if (msg.arg2 == device.getUId()) {
					if(hue != msg.arg1){
						hue = msg.arg1;
						isEnable = false;
						if(hue>=0&&hue<=255&&sat>=0&&sat<=255){
							mHue.setProgress(hue);
							mSat.setProgress(sat);
						}
						isEnable = true;
					}
				}
				break;
			case 2025:
				if (msg.arg2 == device.getUId()) {
					if(sat != msg.arg1){
						sat = msg.arg1;
						isEnable = false;
						if(hue>=0&&hue<=255&&sat>=0&&sat<=255){
							mHue.setProgress(hue);
							mSat.setProgress(sat);
						}
						isEnable = true;
					}
				}
				break;
			// While the temperature panel is visible, the circular bar shows temperature, so a
			// level reply updates only the dimming bar.
			case 2011:
				if (msg.arg2 == device.getUId()) {
					if(level != msg.arg1){
						level = msg.arg1;
						isEnable = false;
						
						if(level>=0&&level<=255){
							if(temperatureLayout.getVisibility() == View.GONE){
								bnp.setProgress(level);
							}
							mDimming.setProgress(level);
						}
						isEnable = true;
					}
				}
				break;
			case 2006:
				if (msg.arg2 == device.getUId()) {
					// State comes from the shared device object, not from msg.arg1. When the
					// device is on, the visible panels are re-queried, because their values may
					// have changed while it was off.
					if(devState != device.getDeviceState()){
						devState = device.getDeviceState();
						isEnable = false;
						mStateChb.setChecked(devState == 0 ? false : true);
						isEnable = true;
						
						if(devState != 0){
							if(dimmingLayout.getVisibility() == View.VISIBLE){
								level = -1;
								TApplication.instance.serial.getDeviceLevel(device);
							}
							if(colorLayout.getVisibility() == View.VISIBLE){
								hue = -1;
								sat = -1;
								TApplication.instance.serial.getDeviceHue(device);
								TApplication.instance.serial.getDeviceSat(device);
							}
							if(temperatureLayout.getVisibility() == View.VISIBLE){
								
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Nothing is sent while dragging; commands go out once, when the touch is released in
			// onStopTrackingTouch.
			switch (seekBar.getId()) {
			case R.id.dimming_seekbar:
				
				break;
			case R.id.hue_seekbar:
				
				break;
			case R.id.sat_seekbar:
				
				break;
			default:
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			switch (seekBar.getId()) {
			case R.id.dimming_seekbar:
				int pro = mDimming.getProgress();
				if(isEnable){
					if(temperatureLayout.getVisibility() == View.GONE){
						bnp.setProgress(pro);
					}
					TApplication.instance.serial.setDeviceLevel(device, (byte)pro);
				}
				break;
			case R.id.temperature_seekbar:
				int pTemp = mTemperature.getProgress();
				if(isEnable){
					bnp.setProgress(pTemp);
					// Uses the same 2700..6500 mapping as the circular bar listener, after
					// mirroring the raw progress onto that bar.
					pTemp = 2700 + pTemp*3800/255;
					TApplication.instance.serial.SetColorTemperature(device, pTemp);
				}
				
				break;
			// Either bar sends hue and saturation together, reading both bars, so one drag never
			// sends a lone hue or saturation.
			case R.id.hue_seekbar:
			case R.id.sat_seekbar:
				if(isEnable){
					hue = mHue.getProgress();
					sat = mSat.getProgress();
					
					TApplication.instance.serial.setDeviceHueSat(device, (byte)hue, (byte)sat);
				}
				break;
			default:
				break;
			}
		}
		
	}


}
