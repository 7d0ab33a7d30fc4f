// Stand-in for the gateway maker's IR library (com.fbee.bean): an air conditioner of a code group.
package com.fbee.bean;

import com.fbee.ir.etclass.ParseAir;

public class ETAirDevice {
	final int typeIndex, airIndex;

	public ETAirDevice(int typeIndex, int airIndex) {
		this.typeIndex = typeIndex;
		this.airIndex = airIndex;
	}

	public int GetCodeGroupIndex() {
		return airIndex;
	}

	public String GetCmdData() {
		return String.valueOf(typeIndex);
	}

	public ParseAir getAir() {
		return new ParseAir();
	}
}
