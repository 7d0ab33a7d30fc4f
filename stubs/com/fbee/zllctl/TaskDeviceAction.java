// Stand-in for the gateway maker's SDK (com.fbee.zllctl): the device and conditions of a task.
package com.fbee.zllctl;

public class TaskDeviceAction {
	int uid, data1, data2;
	short deviceId;
	byte condition1, condition2;

	public TaskDeviceAction(int uid, short deviceId, byte condition1, int data1, byte condition2, int data2) {
		this.uid = uid;
		this.deviceId = deviceId;
		this.condition1 = condition1;
		this.data1 = data1;
		this.condition2 = condition2;
		this.data2 = data2;
	}
}
