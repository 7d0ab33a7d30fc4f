// Stand-in for the gateway maker's IR code library (com.fbee.ir.etclass): set-top box codes, no code tables.
package com.fbee.ir.etclass;

public class ParseSTB {
	public static byte[] search(int index, String cmd, int key) {
		return ParseTV.frame(0x53, index, cmd, key);
	}
}
