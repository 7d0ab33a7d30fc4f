// Stand-in for the gateway maker's IR code library (com.fbee.ir.etclass): TV codes, built by a plain rule, no code tables.
package com.fbee.ir.etclass;

public class ParseTV {
	public static byte[] search(int index, String cmd, int key) {
		return frame(0x54, index, cmd, key);
	}

	/** Frame: header, code group index, key high, key low, sum of cmd's chars. */
	static byte[] frame(int head, int index, String cmd, int key) {
		byte[] f = { (byte) head, (byte) index, (byte) (key >> 8), (byte) key, 0 };
		for (char c : String.valueOf(cmd).toCharArray()) {
			f[4] += c;
		}
		return f;
	}
}
