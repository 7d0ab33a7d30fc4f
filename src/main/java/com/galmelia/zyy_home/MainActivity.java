package com.galmelia.zyy_home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fbee.zllctl.DeviceInfo;
import com.galmelia.zyy_home.data.DataManager;
import com.galmelia.zyy_home.data.IrTypeDB;
import com.galmelia.zyy_home.yoosee.ForwardActivity;
import com.melvomex.zyyzn.activity.IrTvAvtivity;
import com.melvomex.zyyzn.activity.SectorAddActivity;
import com.melvomex.zyyzn.activity.TopBoxActivity;
import com.melvomex.zyyzn.engine.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home screen: the gateway's devices by name, each opening its control screen, and the buttons
 * for voice control, defence zones, the access password, permit join and the cameras.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {
	/** allowId the zone button passes to checkAllowDialog. */
	private static final int ALLOW_ZONE = 1;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TApplication.instance.updataDevice();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				TApplication.instance.deviceName);
		ListView list = (ListView) findViewById(R.id.main_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDevice(TApplication.instance.devicelist.get(position));
			}
		});
		findViewById(R.id.main_btn_voice).setOnClickListener(this);
		findViewById(R.id.main_btn_zone).setOnClickListener(this);
		findViewById(R.id.main_btn_allow).setOnClickListener(this);
		findViewById(R.id.main_btn_join).setOnClickListener(this);
		findViewById(R.id.main_btn_camera).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TApplication.instance.msgHandler = mHandler;
		TApplication.instance.updataDevice();
		TApplication.instance.updataScence(true);
		TApplication.instance.updataGroup(true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_voice:
			startActivity(new Intent(this, VoiceControlActivity.class));
			break;
		case R.id.main_btn_zone:
			TApplication.instance.checkAllowDialog(this, ALLOW_ZONE);
			break;
		case R.id.main_btn_allow:
			TApplication.instance.setAllowDialog(this, 0);
			break;
		case R.id.main_btn_join:
			TApplication.instance.curSecend = 60;
			TApplication.instance.foreachWayIn();
			break;
		case R.id.main_btn_camera:
			startActivity(new Intent(this, ForwardActivity.class));
			break;
		default:
			break;
		}
	}

	private void openDevice(DeviceInfo device) {
		TApplication.instance.curDeviceInfo = device;
		Class<?> cls = FunctionColorActivity.class;
		if (device.getDeviceId() == 0x000A) {
			cls = FunctionDoorActivity.class;
		} else if (device.getDeviceId() == 0x0202) {
			cls = FunctionGearActivity.class;
		} else if (device.isIR()) {
			openRemote(device);
			return;
		}
		startActivity(new Intent(this, cls).putExtra("devname", device.getDeviceName()));
	}

	/**
	 * Loads the IR device's stored remotes from the "irdata" file and opens its TV-code row (kind
	 * 2) as a TV or set-top box remote; a device without one first gets a TV brand.
	 */
	@SuppressWarnings("unchecked")
	private void openRemote(final DeviceInfo device) {
		List<Object> list = new ArrayList<Object>();
		TApplication.instance.setAllIRUid(null);
		new IrTypeDB(DataManager.getDatabase(this)).loadIRFile(list, device.getUId(), "", this);
		for (Object o : list) {
			Map<String, Object> row = (Map<String, Object>) o;
			if (Integer.valueOf(2).equals(row.get("irAir"))) {
				Test.selectName = (String) row.get(IrTypeDB.IR_TYPE_KEY_AIR_TYPE);
				Test.selectType = (String) row.get(IrTypeDB.IR_TYPE_KEY_AIR_ID);
				new AlertDialog.Builder(this).setItems(R.array.main_ir_kind_array,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Class<?> cls = which == 0 ? IrTvAvtivity.class : TopBoxActivity.class;
								startActivity(new Intent(MainActivity.this, cls).putExtra("devname",
										device.getDeviceName()));
							}
						}).show();
				return;
			}
		}
		// No stored TV remote: the chosen brand is stored for this device, then the remote opens.
		new AlertDialog.Builder(this).setItems(R.array.tv_brand, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String brand = getResources().getStringArray(R.array.tv_brand)[which];
				IrTypeDB db = new IrTypeDB(DataManager.getDatabase(MainActivity.this));
				db.insertIRTYPE(db.getIrTypeMax() + 1, brand, device.getUId(), which + ":" + brand + ",0", "0", 2);
				db.saveIRData(MainActivity.this);
				openRemote(device);
			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		TApplication.instance.exit();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				TApplication.instance.updataDevice();
				mAdapter.notifyDataSetChanged();
				break;
			case 2002:
				TApplication.instance.updataScence(true);
				break;
			case 2003:
				TApplication.instance.updataGroup(true);
				break;
			case 2027:
				sendMyToast(getString(R.string.main_toast_join_left, TApplication.instance.curSecend));
				break;
			case 2054:
				if (msg.arg1 == ALLOW_ZONE) {
					startActivity(new Intent(MainActivity.this, SectorAddActivity.class));
				}
				break;
			case 2055:
				sendMyToast(R.string.err_psw);
				break;
			default:
				break;
			}
		}
	};
}
