// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): an error with code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
