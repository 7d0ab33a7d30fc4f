/*
 * Static state shared by the learning-remote screens, plus helpers that split colon- and
 * comma-delimited strings, convert between text and bytes one character per byte, and move IR data
 * to and from single-line Base64.
 */
package com.melvomex.zyyzn.engine;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 学习机外设遥控控制的相关共有变量
 */

public class Test {
	//下载红外码库时的选中的外设名称和序列号
	public static int selectNameID = -1;
	public static String selectName;
	public static int selectTypeID = -1;
	 public static String selectType;
	//学习机成功界面成功学习红外的索引
	public static int index = 0;
	//节电数据的指令标记
	public static String cmd = "0";
	/**
	 * Returns the text before the last colon, e.g. "3:TV,1" gives "3"; non-empty input must
	 * contain a colon.
	 */
	public static String getIndex(String string) {
		String data = string.trim();
		if (data != null && !"".equals(data)) {
			int index = data.lastIndexOf(":");
			data = data.substring(0, index);
		}
		return data;
	}
	/**
	 * Splits "prefix:name,type" into {name, type}, e.g. "3:TV,1" gives {"TV","1"}; empty input
	 * yields {"0","0"}, and the comma must follow the last colon.
	 */
	public static String[] getName(String string) {
		String data =  string.trim();
		String name = "0";
		String type ="0";
		String[] str = new String[2];
		if (data != null && !"".equals(data)) {
			int index1 = data.lastIndexOf(":");
			int index2 = data.lastIndexOf(",");
			name = data.substring(index1 + 1, index2);
			type = data.substring(index2 + 1);
		}
		str[0] = name;
		str[1] = type;
		return str;
	}
	/**
	 * 将字符串转化为字符数组，要求字符串是由ASCII码字符组成的
	 */
	public static byte[] stringToByteArray(String str) {
		byte[] data = null;
		try {
			// ISO-8859-1 maps each char 0–255 to exactly one byte.
			data = str.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * 将字符数组转化为字符串，要求字符串是由ASCII码字符组成的(返回的字符串可能为空，但不会为null)
	 */
	public static String byteArrayToString(byte[] data) {
		String str = "";
		try {
			str = new String(data, "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 将红外数据转化为base64编码，去掉换行符
	 */
	public static String getIRDataBase64(byte[] data) {
		String base64 = Base64.encodeToString(data, Base64.DEFAULT);
		// Base64.DEFAULT wraps output every 76 characters, so removing newlines gives one line.
		base64 = base64.replaceAll("\\n", "");
		return base64;
	}
	public static byte[] getIRData64(String IRdata) {
		// Reverses getIRDataBase64; the removed newlines are not needed to decode.
		byte[] irData =Base64.decode(IRdata, Base64.DEFAULT);
		return irData;
	}
}
