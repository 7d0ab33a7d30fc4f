package com.galmelia.zyy_home;

/**
 * Base of the home screen; TApplication.sendMyToast shows its toasts through sendMyToast.
 */
public class BaseSlidingFragmentActivity extends BaseActivityTwo {
	public void sendMyToast(Object res) {
		showMsg(res);
	}
}
