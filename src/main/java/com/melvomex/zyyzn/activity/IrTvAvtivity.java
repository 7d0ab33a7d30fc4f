/*
 * Turns taps on an on-screen TV remote into infrared key codes and sends them over the app's
 * serial link. onCreate attaches every button of the ir_tv_activity layout to onClick, then loads
 * the code-set index and type from Test's current selection. Each click stores a fixed hex key
 * code in mKey and calls word. word asks ParseTV.search for the bytes that match index, cmd and
 * mKey, and passes them to TApplication.instance.serial.Transmit for the current device.
 */
package com.melvomex.zyyzn.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fbee.ir.etclass.ParseTV;
import com.melvomex.zyyzn.engine.Test;
import com.galmelia.zyy_home.BaseActivity;
import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.TApplication;

import java.util.Arrays;

public class IrTvAvtivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key code of the last pressed button; onClick sets it immediately before word reads it, so
	 * the two calls must stay in that order.
	 */
	private int mKey;
	/**
	 * Code-set index parsed in initData; it stays 0 until initData has run.
	 */
	private int index;
	private String cmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_tv_activity);
		initView();
		// initData runs after the listeners are attached, but clicks are not delivered before
		// onCreate returns, so index and cmd are set before any call to word.
		initData();
	}

	private void initData() {
		// Integer.parseInt throws NumberFormatException if the stored index is null or not a
		// decimal number, and that exception propagates out of onCreate.
		index = Integer.parseInt(Test.getIndex(Test.selectName));
		cmd = Test.selectType;
	}

	private void initView() {
		// The title comes from the "devname" extra; a missing extra gives null, which the TextView
		// shows as empty text.
		mActionBarRight.setVisibility(View.GONE);
		mActionBarTitle.setText(getIntent().getStringExtra("devname"));
		// All 25 buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		Button btnPower = (Button) findViewById(R.id.tv_power);
		btnPower.setOnClickListener(this);
		Button btnOne = (Button) findViewById(R.id.tv_one);
		btnOne.setOnClickListener(this);
		Button btnTwo = (Button) findViewById(R.id.tv_two);
		btnTwo.setOnClickListener(this);
		Button btnThree = (Button) findViewById(R.id.tv_three);
		btnThree.setOnClickListener(this);
		Button btnMute = (Button) findViewById(R.id.tv_mute);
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
		btnSelect.setOnClickListener(this);
		Button btnZero = (Button) findViewById(R.id.tv_zero);
		btnZero.setOnClickListener(this);
		Button btnAv = (Button) findViewById(R.id.tv_av);
		btnAv.setOnClickListener(this);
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
		// Each case sets a distinct odd key code in the 0x20xx range and then calls word. The
		// codes do not follow button order: tv_power is 0x200B while tv_one is 0x200F.
		switch (v.getId()) {
		case R.id.tv_power:
			mKey = 0x200B;
			word();
			break;
		case R.id.tv_one:
			mKey = 0x200F;
			word();
			break;
		case R.id.tv_two:
			mKey = 0x2011;
			word();
			break;
		case R.id.tv_three:
			mKey = 0x2013;
			word();
			break;
		case R.id.tv_mute:
			mKey = 0x200D;
			word();
			break;
		case R.id.tv_four:
			mKey = 0x2015;
			word();
			break;
		case R.id.tv_five:
			mKey = 0x2017;
			word();
			break;
		case R.id.tv_six:
			mKey = 0x2019;
			word();
			break;
		case R.id.tv_memu:
			mKey = 0x2005;
			word();
			break;
		case R.id.tv_seven:
			mKey = 0x201b;
			word();
			break;
		case R.id.tv_eight:
			mKey = 0x201d;
			word();
			break;
		case R.id.tv_nine:
			mKey = 0x201f;
			word();
			break;
		case R.id.tv_true:
			mKey = 0x2029;
			word();
			break;
		case R.id.tv_select:
			mKey = 0x2021;
			word();
			break;
		case R.id.tv_zero:
			mKey = 0x2023;
			word();
			break;
		case R.id.tv_av:
			mKey = 0x2025;
			word();
			break;
		case R.id.tv_return:
			mKey = 0x2027;
			word();
			break;
		case R.id.tv_sound_up:
			mKey = 0x2009;
			word();
			break;
		case R.id.tv_up:
			mKey = 0x202b;
			word();
			break;
		case R.id.tv_channel_up:
			mKey = 0x2003;
			word();
			break;
		case R.id.tv_left:
			mKey = 0x202d;
			word();
			break;
		case R.id.tv_right:
			mKey = 0x202f;
			word();
			break;
		case R.id.tv_sound_down:
			mKey = 0x2001;
			word();
			break;
		case R.id.tv_dowm:
			mKey = 0x2031;
			word();
			break;
		case R.id.tv_channel_down:
			mKey = 0x2007;
			word();
			break;

		// Ids without a case send nothing, but every button wired in initView has a case here.
		default:
			break;
		}
	}

	/**
	 * Looks up and transmits the signal for the current mKey; it runs on the UI thread, inside the
	 * click.
	 */
	private void word() {
		byte[] key = null;
		try {
			// If search throws, the exception is printed and nothing is sent.
			key = ParseTV.search(index, cmd, mKey);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Arrays.toString renders the bytes as text such as "[1, -2]", or as "null" if search
		// returned null; the string is used only for the log line.
		String keyStr = Arrays.toString(key);
		Log.i("gss", " suc:" + keyStr);
		// curDeviceInfo is read at send time, so the bytes go to whichever device is current at
		// that moment.
		TApplication.instance.serial.Transmit(
				TApplication.instance.curDeviceInfo, key);
	}

}
