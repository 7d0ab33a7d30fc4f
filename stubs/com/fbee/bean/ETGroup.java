// Stand-in for the gateway maker's IR library (com.fbee.bean): an air-conditioner code group.
package com.fbee.bean;

import java.util.ArrayList;
import java.util.List;

public class ETGroup {
	public final List<ETAirDevice> devices = new ArrayList<ETAirDevice>();

	/** The device added for this type and model index, or null. */
	public ETAirDevice GetDevice(int typeIndex, int airIndex) {
		for (ETAirDevice d : devices) {
			if (d.typeIndex == typeIndex && d.airIndex == airIndex) {
				return d;
			}
		}
		return null;
	}
}
