package com.galmelia.zyy_home.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.TApplication;
import com.melvomex.zyyzn.bean.DB;
import com.melvomex.zyyzn.engine.Test;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
	private static SQLiteDatabase database;
	private static Context dbContext;

	/**
	 * The app's database, opened once per application.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		if (database == null || !database.isOpen() || dbContext != app) {
			dbContext = app;
			database = new DB(app).getWritableDatabase();
		}
		return database;
	}

	/**
	 * True and hsv filled when the whole text is a colour name of R.array.color_name.
	 */
	public static boolean execColorSelect(Context context, String text, float[] hsv) {
		String[] names = context.getResources().getStringArray(R.array.color_name);
		String[] values = context.getResources().getStringArray(R.array.color_value);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(text)) {
				Color.colorToHSV(Color.parseColor(values[i]), hsv);
				return true;
			}
		}
		return false;
	}

	/**
	 * Names of all learned IR buttons.
	 */
	public static List<String> getAllVoiceName(Context context) {
		List<String> names = new ArrayList<String>();
		Cursor c = getDatabase(context).query("ir_data_table", new String[] { "btnName" }, null, null,
				null, null, null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/**
	 * Sends the named button's code to its IR device. Returns the name of its remote, or "" when
	 * nothing was sent.
	 */
	public static String execVoiceCommand(Context context, String name) {
		SQLiteDatabase db = getDatabase(context);
		String remote = "";
		Cursor c = db.query("ir_data_table", new String[] { "irdataID", "btnIRdata", "irDeviceId" },
				"btnName=?", new String[] { name }, null, null, "_id");
		if (c.moveToFirst() && c.getString(1) != null) {
			TApplication.instance.serial.Transmit(TApplication.instance.getDevice(c.getInt(2)),
					Test.getIRData64(c.getString(1)));
			Cursor t = db.query("ir_type_table", new String[] { "irdataName" }, "irdataID=?",
					new String[] { String.valueOf(c.getInt(0)) }, null, null, null);
			if (t.moveToFirst()) {
				remote = t.getString(0);
			}
			t.close();
		}
		c.close();
		return remote;
	}
}
