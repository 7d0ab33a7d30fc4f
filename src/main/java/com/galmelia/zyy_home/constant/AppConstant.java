package com.galmelia.zyy_home.constant;

public class AppConstant {
	// id of the next alarm notification; TApplication.sendNotice counts it up
	public static int NOTIFICATION_ID = 1;
}
