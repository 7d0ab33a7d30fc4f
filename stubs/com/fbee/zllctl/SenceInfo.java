// Stand-in for the gateway maker's SDK (com.fbee.zllctl): a scene and its members' actions.
package com.fbee.zllctl;

public class SenceInfo {
	short id;
	String name;
	// per member: uid, data1 (state), data2..data4 (level, hue, sat), IR id, delay
	int[] uids = new int[0];
	byte[] data1, data2, data3, data4, irId, delaytime;

	public short getSenceId() {
		return id;
	}

	public void setSenceId(short id) {
		this.id = id;
	}

	public String getSenceName() {
		return name;
	}

	public void setSenceName(String name) {
		this.name = name;
	}

	public void setMemberArray(int[] uid, byte[] d1, byte[] d2, byte[] d3, byte[] d4, byte[] irId, byte[] delaytime) {
		uids = uid;
		data1 = d1;
		data2 = d2;
		data3 = d3;
		data4 = d4;
		this.irId = irId;
		this.delaytime = delaytime;
	}

	public byte[] getIRArray() {
		return irId;
	}
}
