// Stand-in for the gateway maker's SDK (com.fbee.zllctl): adds air conditioners to a code group.
package com.fbee.zllctl;

import com.fbee.bean.ETAirDevice;
import com.fbee.bean.ETGroup;

public class IRManager {
	public static ETAirDevice addAirDevice(ETGroup group, int typeIndex, int airIndex) {
		ETAirDevice d = new ETAirDevice(typeIndex, airIndex);
		group.devices.add(d);
		return d;
	}
}
