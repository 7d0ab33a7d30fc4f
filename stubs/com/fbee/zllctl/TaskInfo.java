// Stand-in for the gateway maker's SDK (com.fbee.zllctl): a linkage task.
package com.fbee.zllctl;

public class TaskInfo {
	byte taskType;
	String taskName;
	short taskId;

	public TaskInfo(byte taskType, String taskName, short taskId) {
		this.taskType = taskType;
		this.taskName = taskName;
		this.taskId = taskId;
	}

	/** A task bound to a defence zone; the last two bytes are not kept by this stand-in. */
	public TaskInfo(short taskId, String taskName, byte taskType, byte b1, byte b2) {
		this(taskType, taskName, taskId);
	}

	public byte getTaskType() {
		return taskType;
	}

	public short getTaskId() {
		return taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
