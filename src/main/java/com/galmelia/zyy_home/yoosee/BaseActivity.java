/*
 * Links the application notification to screen state: onGoBack shows it, while onGoFront and
 * onExit hide it. Subclasses must supply a page id through getActivityInfo_2.
 */
package com.galmelia.zyy_home.yoosee;

import com.p2p.core.BaseCoreActivity;
import com.galmelia.zyy_home.TApplication;

public abstract class BaseActivity extends BaseCoreActivity {
	@Override
	protected void onGoBack() {
		TApplication.instance.showNotification();
	}

	@Override
	protected void onGoFront() {
		TApplication.instance.hideNotification();
	}

	@Override
	protected void onExit() {
		TApplication.instance.hideNotification();
	}

	/**
	 * 记录页面信息,用于存放栈
	 */
	@Override
	public abstract int getActivityInfo_2();
}
