// Stand-in for the gateway maker's IR library (com.fbee.bean): the chosen air-conditioner code group.
package com.fbee.bean;

public class ETGlobal {
	/** null until a code group is chosen */
	public static ETGroup mCurrentGroup;
}
