package com.galmelia.zyy_home.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONString {
	private String text;

	public JSONString(String text) {
		this.text = text;
	}

	public JSONObject getObject() throws JSONException {
		return new JSONObject(text);
	}
}
