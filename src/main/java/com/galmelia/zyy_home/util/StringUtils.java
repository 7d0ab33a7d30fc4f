package com.galmelia.zyy_home.util;

public class StringUtils {
	public static boolean inArray(int value, int[] array) {
		for (int i : array) {
			if (i == value) {
				return true;
			}
		}
		return false;
	}
}
