package com.galmelia.zyy_home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.galmelia.zyy_home.constant.AppManager;

public class BaseActivityTwo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * res is a string resource id (Integer) or any text.
	 */
	public void showMsg(Object res) {
		toast(this, res);
	}

	static void toast(Context context, Object res) {
		if (res instanceof Integer) {
			Toast.makeText(context, (Integer) res, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, String.valueOf(res), Toast.LENGTH_SHORT).show();
		}
	}
}
