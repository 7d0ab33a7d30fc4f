package com.galmelia.zyy_home.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmelia.zyy_home.TApplication;

public class NetManager {
	private static NetManager instance = new NetManager();

	public static NetManager instance() {
		return instance;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) TApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
