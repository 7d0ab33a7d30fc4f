// Stand-in for the gateway maker's SDK (com.fbee.zllctl): one Zigbee device as the gateway describes it.
package com.fbee.zllctl;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceInfo implements Serializable {
	public byte hasSensor, hasDimmable, hasColourable;
	public boolean isMember, isMemberBase, isSelect;
	public int yuState;
	int uid;
	String name = "";
	short deviceId, zoneType;
	byte state, level, hue, sat;
	int clusterId, attribID, colorTemp;
	// last data reported per cluster id
	HashMap<Integer, Integer> sensordata = new HashMap<Integer, Integer>();

	public int getUId() {
		return uid;
	}

	public String getDeviceName() {
		return name;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public byte getDeviceState() {
		return state;
	}

	public void setDeviceState(byte state) {
		this.state = state;
	}

	public byte getDeviceLeveL() {
		return level;
	}

	public void setDeviceLeveL(byte level) {
		this.level = level;
	}

	public byte getDeviceHue() {
		return hue;
	}

	public void setDeviceHue(byte hue) {
		this.hue = hue;
	}

	public byte getDeviceSat() {
		return sat;
	}

	public void setDeviceSat(byte sat) {
		this.sat = sat;
	}

	public int getClusterId() {
		return clusterId;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	public void setAttribID(int attribID) {
		this.attribID = attribID;
	}

	public short getZoneType() {
		return zoneType;
	}

	/** Data of the current cluster id, 0 if none was reported. */
	public int getSensordata() {
		return sensordata.getOrDefault(clusterId, 0);
	}

	public void setSensordata(int cluster, int data) {
		sensordata.put(cluster, data);
	}

	/** The current cluster and its data as text, e.g. "0x0500:1". */
	public String getSensordataDef() {
		return String.format("0x%04X:%d", clusterId, getSensordata());
	}

	public boolean isIR() {
		return deviceId == 0x0161;
	}

	public boolean isType(short type) {
		return deviceId == type;
	}
}
