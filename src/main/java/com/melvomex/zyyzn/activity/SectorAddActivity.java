/*
 * Provides a zone-management screen whose six buttons each send one zone request through
 * TApplication.instance.serial: create, delete, list all, query one, toggle defense, and reload
 * bind info. Delete and toggle use the zone number typed in edit_zone. They get it through
 * hasZone, which checks the field and stores the text in zoneName.
 */
package com.melvomex.zyyzn.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fbee.zllctl.TaskInfo;
import com.galmelia.zyy_home.BaseActivity;
import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.TApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SectorAddActivity extends BaseActivity implements View.OnClickListener{
	
	TextView zoneEdit,nameEdit;
	/**
	 * zoneName holds the raw edit_zone text from the last hasZone or add call; isdefense holds the
	 * edit_name text and only add reads it.
	 */
	String zoneName,isdefense;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_add_activity);
		
		mActionBarRight.setVisibility(View.GONE);
		mActionBarTitle.setText("添加防区");
		initView();
	}

	private void initView() {
		Button btnTest1 = (Button) findViewById(R.id.btn_test1);
		btnTest1.setOnClickListener(this);
		Button btnTest2 = (Button) findViewById(R.id.btn_test2);
		btnTest2.setOnClickListener(this);
		Button btnTest3 = (Button) findViewById(R.id.btn_test3);
		btnTest3.setOnClickListener(this);
		Button btnTest4 = (Button) findViewById(R.id.btn_test4);
		btnTest4.setOnClickListener(this);
		Button btnTest5 = (Button) findViewById(R.id.btn_test5);
		btnTest5.setOnClickListener(this);
		Button btnTest6 = (Button) findViewById(R.id.btn_test6);
		btnTest6.setOnClickListener(this);
		zoneEdit = (TextView) findViewById(R.id.edit_zone);
		nameEdit = (TextView) findViewById(R.id.edit_name);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test1://添加防区
			add();
			break;
		case R.id.btn_test2://删除防区
			del();
			break;
		case R.id.btn_test3://查询所有防区
			select();
			break;
		case R.id.btn_test4://查询单个防区
			selOne();
			break;
		case R.id.btn_test5://启用\禁用防区
			setIsAble();
			break;
		case R.id.btn_test6://刷新数据
			upDataName();
			break;
		default:
			break;
		}
	}

	private void upDataName() {
		TApplication.instance.serial.getBindInfo();
	}

	
	private void setIsAble() {
		if(hasZone()){
			// zoneName must parse as a byte, from -128 to 127; any other text makes Byte.parseByte
			// throw NumberFormatException out of the click handler.
			TApplication.instance.serial.switchZONEDefense(Byte.parseByte(zoneName));
		}
	}

	/**
	 * Reads the zone number typed in edit_zone; an empty field gets the toast.
	 */
	private boolean hasZone() {
		// The text is not trimmed, so a field of only spaces passes the check and then fails in
		// Byte.parseByte.
		zoneName = zoneEdit.getText().toString();
		if(zoneName.equals("")){
			sendMyToast("名称或防区为空");
			return false;
		}
		return true;
	}

	
	private void add() {
		zoneName = zoneEdit.getText().toString();
		isdefense = nameEdit.getText().toString();
		// Both fields must be non-empty before anything is sent.
		if(zoneName.equals("") || isdefense.equals("")){
			sendMyToast("名称或防区为空");
			return;
		}
		
		// The request is built from constants: name bytes taken from "1", the byte 1, and one
		// TaskInfo with bind index 123 and fields 1, 1, 1.
		short bindIndex = 123;
		List<TaskInfo> taskList = new ArrayList<>();
		TaskInfo test1 = new TaskInfo(bindIndex, "test1", (byte)1, (byte)1, (byte)1);
		taskList.add(test1);
		String test = "1";
		byte[] test2 = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch does not run and
			// test2 holds the single byte for "1".
			test2 = test.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			Log.i("text", new String(test2, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TApplication.instance.serial.createZONE(test2, (byte)1, taskList);
		
	}
	private void del() {
		if(hasZone()){
			TApplication.instance.serial.deleteZONE(Byte.parseByte(zoneName));
		}
	}
	private void select() {
		TApplication.instance.serial.getZONEInfos();
	}
	private void selOne() {
		// Always queries zone 1, whatever edit_zone holds.
		TApplication.instance.serial.getZONEDetails((byte)1);
		
	}
	
	
}
