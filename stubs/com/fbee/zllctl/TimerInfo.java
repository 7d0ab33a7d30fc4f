// Stand-in for the gateway maker's SDK (com.fbee.zllctl): a timer or a task's trigger.
package com.fbee.zllctl;

public class TimerInfo {
	byte timerType, timeId, workMode, h, m, s, taskType, data1, data2, alarm, addressMode;
	int uid, conditionUid, conditionSid;
	String taskName;
	TaskDeviceAction action;

	public byte getTimerType() {
		return timerType;
	}

	public void setTimerType(byte timerType) {
		this.timerType = timerType;
	}

	public byte getTimeId() {
		return timeId;
	}

	public void setTimeId(byte timeId) {
		this.timeId = timeId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setInfo(int uid, byte workMode, byte h, byte m, byte s, byte taskType, byte data1, byte data2) {
		this.uid = uid;
		this.workMode = workMode;
		this.h = h;
		this.m = m;
		this.s = s;
		this.taskType = taskType;
		this.data1 = data1;
		this.data2 = data2;
	}

	public void setTaskAction(TaskDeviceAction action) {
		this.action = action;
	}

	public void setAlarm(byte alarm) {
		this.alarm = alarm;
	}

	public void setConditionSid(int uid, int sid) {
		conditionUid = uid;
		conditionSid = sid;
	}

	public void setAddressMode(byte addressMode) {
		this.addressMode = addressMode;
	}
}
