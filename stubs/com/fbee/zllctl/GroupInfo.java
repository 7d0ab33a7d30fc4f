// Stand-in for the gateway maker's SDK (com.fbee.zllctl): a device group with its member uids.
package com.fbee.zllctl;

import java.io.Serializable;

public class GroupInfo implements Serializable {
	short id;
	String name;
	int[] members = new int[0];

	public short getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public void setGroupName(String name) {
		this.name = name;
	}

	/** The member uids; the flag makes no difference in this stand-in. */
	public int[] getMemberArray(boolean b) {
		return members;
	}

	/** True when the group came without members, so they must be asked for. */
	public boolean checkUpdata() {
		return members.length == 0;
	}
}
