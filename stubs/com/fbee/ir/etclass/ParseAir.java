// Stand-in for the gateway maker's IR code library (com.fbee.ir.etclass): air-conditioner codes, no code tables.
package com.fbee.ir.etclass;

public class ParseAir {
	public byte[] search(int index, String cmd, int key) {
		return ParseTV.frame(0x41, index, cmd, key);
	}
}
