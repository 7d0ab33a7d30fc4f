/*
 * SQLite helper for the "gssSqlite" database that creates the IR type and IR data tables on first
 * creation, and on a version upgrade drops a table named diary and reruns onCreate.
 */
package com.melvomex.zyyzn.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmelia.zyy_home.data.IrDataDB;
import com.galmelia.zyy_home.data.IrTypeDB;

public class DB extends SQLiteOpenHelper {
	static String name = "gssSqlite";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs.
	 */
	static int version = 1;

	public DB(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(IrTypeDB.getCreateTableString());

		db.execSQL(IrDataDB.getCreateTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String string = "drop table if exists diary";
		db.execSQL(string);
		// Rebuilds the tables through the same statements used at first creation.
		onCreate(db);
	}

}
