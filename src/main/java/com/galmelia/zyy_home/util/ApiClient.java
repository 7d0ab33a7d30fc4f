package com.galmelia.zyy_home.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ApiClient {
	/**
	 * GET of url with params as the query (values go as given, already encoded by the caller).
	 * Returns the body, or "" when the request fails, which JSONString then rejects.
	 */
	public static String getUrl(Context context, String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		String sep = "?";
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = "&";
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return FileUtils.read(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
