package com.galmelia.zyy_home.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fbee.zllctl.IRDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of the IR types in ir_type_table, keyed by irdataID and irDeviceId; btnIRdata is
 * the Base64 code.
 */
public class IrDataDB {
	private static final String IR_DATA_TABLE_NAME = "ir_data_table";
	private static final String IR_DATA_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ IR_DATA_TABLE_NAME + " (_id integer primary key autoincrement, irdataID int, btnID int, "
			+ "btnName text, btnIRdata text, irDeviceId int);";

	private SQLiteDatabase mDBStore;

	public IrDataDB(SQLiteDatabase mDBStore) {
		this.mDBStore = mDBStore;
	}

	public static String getCreateTableString() {
		return IR_DATA_DATABASE_CREATE;
	}

	public void insertIRDATA(int btnIRid, int irdataID, String btnName, String btnIRdata, int irDeviceId) {
		ContentValues values = new ContentValues();
		values.put("irdataID", irdataID);
		values.put("btnID", btnIRid);
		values.put("btnName", btnName);
		values.put("btnIRdata", btnIRdata);
		values.put("irDeviceId", irDeviceId);
		mDBStore.insert(IR_DATA_TABLE_NAME, null, values);
	}

	/**
	 * The buttons of one IR type, in insertion order.
	 */
	public List<IRDataInfo> getIrDataList(int irdataID) {
		List<IRDataInfo> list = new ArrayList<IRDataInfo>();
		Cursor c = mDBStore.query(IR_DATA_TABLE_NAME, new String[] { "btnID", "btnName", "btnIRdata" },
				"irdataID=?", new String[] { String.valueOf(irdataID) }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new IRDataInfo((short) c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}
}
