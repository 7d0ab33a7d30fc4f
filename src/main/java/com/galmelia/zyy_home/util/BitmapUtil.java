package com.galmelia.zyy_home.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class BitmapUtil {
	public static BitmapDrawable decodeResource(Resources res, int id) {
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, id));
	}
}
