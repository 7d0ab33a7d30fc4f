package com.galmelia.zyy_home.util;

public class StringUtil {
	/**
	 * Drops punctuation (Chinese and ASCII) and spaces, e.g. "打开，客厅灯。" gives "打开客厅灯".
	 */
	public static String format(String text) {
		return text.replaceAll("[\\p{P}\\p{Z}\\s]", "");
	}
}
