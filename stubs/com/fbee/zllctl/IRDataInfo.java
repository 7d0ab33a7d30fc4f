// Stand-in for the gateway maker's SDK (com.fbee.zllctl): a learned IR button.
package com.fbee.zllctl;

import java.io.Serializable;

public class IRDataInfo implements Serializable {
	private short id;
	private String name, base64;

	public IRDataInfo(short id, String name, String base64) {
		this.id = id;
		this.name = name;
		this.base64 = base64;
	}

	public short getIRDataId() {
		return id;
	}

	public String getIRDataName() {
		return name;
	}

	public String getIRDataBase64() {
		return base64;
	}
}
