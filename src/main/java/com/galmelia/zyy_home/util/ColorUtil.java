package com.galmelia.zyy_home.util;

public class ColorUtil {
	/**
	 * Clamps to 0..255 and gives the gateway's byte (values over 127 come out negative).
	 */
	public static byte getValue(float value) {
		return (byte) Math.max(0, Math.min(255, Math.round(value)));
	}
}
