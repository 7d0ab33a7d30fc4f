/*
 * Shows a set-top-box remote on the same ir_tv_activity layout as the TV screen and sends each
 * tapped key as infrared bytes over the serial link. initView relabels the mute button as guide
 * and hides the select and AV buttons; initData then takes the code-set index and type from Test's
 * current selection. onClick stores the button's 0x40xx key code in mKey and calls word. word gets
 * the bytes from ParseSTB.search and hands them to serial.Transmit for the current device.
 */
package com.melvomex.zyyzn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fbee.ir.etclass.ParseSTB;
import com.melvomex.zyyzn.engine.Test;
import com.galmelia.zyy_home.BaseActivity;
import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.TApplication;

public class TopBoxActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Last pressed key code; onClick writes it immediately before word reads it.
	 */
	private int mKey;
	private int index;
	private String cmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_tv_activity);
		initView();
		initData();
	}
	

	private void initData() {
		// Integer.parseInt throws NumberFormatException if the stored index is null or not a
		// decimal number, and that exception ends onCreate.
		index = Integer.parseInt(Test.getIndex(Test.selectName));
        cmd = Test.selectType;
	}

	private void initView() {
		mActionBarRight.setVisibility(View.GONE);
		// The title comes from the "devname" extra; a missing extra shows as empty text.
		mActionBarTitle.setText(getIntent().getStringExtra("devname"));
		Button btnPower = (Button) findViewById(R.id.tv_power);
		btnPower.setOnClickListener(this);
		Button btnOne = (Button) findViewById(R.id.tv_one);
		btnOne.setOnClickListener(this);
		Button btnTwo = (Button) findViewById(R.id.tv_two);
		btnTwo.setOnClickListener(this);
		Button btnThree = (Button) findViewById(R.id.tv_three);
		btnThree.setOnClickListener(this);
		Button btnMute = (Button) findViewById(R.id.tv_mute);
		// Only the label changes; the view id stays tv_mute, so onClick's tv_mute case sends
		// 0x4015 for this button.
		btnMute.setText("guide");
		btnMute.setOnClickListener(this);
		Button btnFour = (Button) findViewById(R.id.tv_four);
		btnFour.setOnClickListener(this);
		Button btnFive = (Button) findViewById(R.id.tv_five);
		btnFive.setOnClickListener(this);
		Button btnSix = (Button) findViewById(R.id.tv_six);
		btnSix.setOnClickListener(this);
		Button btnMenu = (Button) findViewById(R.id.tv_memu);
		btnMenu.setOnClickListener(this);
		Button btnSeven = (Button) findViewById(R.id.tv_seven);
		btnSeven.setOnClickListener(this);
		Button btnEight = (Button) findViewById(R.id.tv_eight);
		btnEight.setOnClickListener(this);
		Button btnNine = (Button) findViewById(R.id.tv_nine);
		btnNine.setOnClickListener(this);
		Button btnTrue = (Button) findViewById(R.id.tv_true);
		btnTrue.setOnClickListener(this);
		Button btnSelect = (Button) findViewById(R.id.tv_select);
		// INVISIBLE keeps the button's space in the layout, so the other buttons keep their
		// positions. This button gets no listener, and onClick has no case for it.
		btnSelect.setVisibility(View.INVISIBLE);
		Button btnZero = (Button) findViewById(R.id.tv_zero);
		btnZero.setOnClickListener(this);
		Button btnAv = (Button) findViewById(R.id.tv_av);
		// Hidden the same way, with no listener and no case, which leaves 23 buttons that can
		// send.
		btnAv.setVisibility(View.INVISIBLE);
		Button btnReturn = (Button) findViewById(R.id.tv_return);
		btnReturn.setOnClickListener(this);
		Button btnSoundUp = (Button) findViewById(R.id.tv_sound_up);
		btnSoundUp.setOnClickListener(this);
		Button btnUp = (Button) findViewById(R.id.tv_up);
		btnUp.setOnClickListener(this);
		Button btnChannelUp = (Button) findViewById(R.id.tv_channel_up);
		btnChannelUp.setOnClickListener(this);
		Button btnLeft = (Button) findViewById(R.id.tv_left);
		btnLeft.setOnClickListener(this);
		Button btnRight = (Button) findViewById(R.id.tv_right);
		btnRight.setOnClickListener(this);
		Button btnSoundDown = (Button) findViewById(R.id.tv_sound_down);
		btnSoundDown.setOnClickListener(this);
		Button btnDown = (Button) findViewById(R.id.tv_dowm);
		btnDown.setOnClickListener(this);
		Button btnChannelDown = (Button) findViewById(R.id.tv_channel_down);
		btnChannelDown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Codes are distinct odd values from 0x4001 to 0x402D. They differ from the TV screen's
		// 0x20xx codes for the same button: tv_power sends 0x4001 here.
		switch (v.getId()) {
		case R.id.tv_power:
			mKey = 0x4001;
			word();
			break;
		case R.id.tv_one:
			mKey = 0x4003;
			word();
			break;
		case R.id.tv_two:
			mKey = 0x4005;
			word();
			break;
		case R.id.tv_three:
			mKey = 0x4007;
			word();
			break;
		case R.id.tv_mute:
			mKey = 0x4015;
			word();
			break;
		case R.id.tv_four:
			mKey = 0x4009;
			word();
			break;
		case R.id.tv_five:
			mKey = 0x400b;
			word();
			break;
		case R.id.tv_six:
			mKey = 0x400d;
			word();
			break;
		case R.id.tv_memu:
			mKey = 0x402D;
			word();
			break;
		case R.id.tv_seven:
			mKey = 0x400f;
			word();
			break;
		case R.id.tv_eight:
			mKey = 0x4011;
			word();
			break;
		case R.id.tv_nine:
			mKey = 0x4013;
			word();
			break;
		case R.id.tv_true:
			mKey = 0x401f;
			word();
			break;
		case R.id.tv_zero:
			mKey = 0x4017;
			word();
			break;
		case R.id.tv_return:
			mKey = 0x4019;
			word();
			break;
		case R.id.tv_sound_up:
			mKey = 0x4025;
			word();
			break;
		case R.id.tv_up:
			mKey = 0x401b;
			word();
			break;
		case R.id.tv_channel_up:
			mKey = 0x4029;
			word();
			break;
		case R.id.tv_left:
			mKey = 0x401d;
			word();
			break;
		case R.id.tv_right:
			mKey = 0x4021;
			word();
			break;
		case R.id.tv_sound_down:
			mKey = 0x4027;
			word();
			break;
		case R.id.tv_dowm:
			mKey = 0x4023;
			word();
			break;
		case R.id.tv_channel_down:
			mKey = 0x402b;
			word();
			break;

		// tv_select and tv_av would land here, but neither has a listener, so they never reach
		// onClick.
		default:
			break;
		}
	}

	/**
	 * Same flow as the TV screen's word, but the lookup uses ParseSTB; index and cmd come from
	 * initData.
	 */
	private void word() {
		byte[] key = null;
		try {
			// If search throws, the trace is printed and nothing is sent. Unlike the TV screen,
			// the bytes are not logged.
			key = ParseSTB.search(index, cmd, mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The bytes go to the device that is current at send time, read from
		// TApplication.instance.curDeviceInfo.
		TApplication.instance.serial.Transmit(TApplication.instance.curDeviceInfo, key);
	}
	
}
