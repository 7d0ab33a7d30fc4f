/*
 * Keeps IR device entries in the SQLite table ir_type_table and their buttons in ir_data_table,
 * linked through the irdataID value. Single rows are inserted, updated, read and deleted through
 * the caller's database handle. saveIRData turns every entry and its buttons into a JSON array and
 * writes it under the name "irdata". getIRData parses such JSON back into both tables, rebuilding
 * button codes for irAir 1 entries from ETGlobal.mCurrentGroup. loadIRFile empties both tables,
 * replays a disk cache through getIRData, then filters rows into the caller's list with loadIRDB.
 */
package com.galmelia.zyy_home.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.fbee.bean.ETAirDevice;
import com.fbee.bean.ETGlobal;
import com.fbee.zllctl.IRDataInfo;
import com.fbee.zllctl.IRManager;
import com.melvomex.zyyzn.engine.Test;
import com.galmelia.zyy_home.TApplication;
import com.galmelia.zyy_home.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IrTypeDB {

	private static final String TAG = "[DB]";

	private static final boolean DEBUG = true;

	/**
	 * Supplied by the caller and used by every instance method; this class never opens or closes
	 * it.
	 */
	private SQLiteDatabase mDBStore = null;

	public static final String _KEY_ID = "_id";
	public static final String IR_TYPE_KEY_NAME = "irdataName";
	public static final String IR_TYPE_KEY_UID = "irDeviceId";
	public static final String IR_TYPE_KEY_AIR_TYPE = "theTypeIndex";
	public static final String IR_TYPE_KEY_AIR_ID = "theAirIndex";
	public static final String IR_TYPE_KEY_ID = "irdataID";
	/**
	 * Chooses how the type and air index columns are encoded: the switches in saveIRData and
	 * getIRData treat 0 as raw names, 1 as numeric indexes and 2 as a Test index string.
	 */
	private static final String IR_TYPE_KEY_ISAIR = "irAir";

	private static final String IR_TYPE_TABLE_NAME = "ir_type_table";
	/**
	 * irdataID is an ordinary column, not the key, because _id autoincrements on its own. Nothing
	 * stops two rows sharing one irdataID, and getIrType reads only the first match.
	 */
	private static final String IR_TYPE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ IR_TYPE_TABLE_NAME
			+ " ("
			+ _KEY_ID
			+ " integer primary key autoincrement, "
			+ IR_TYPE_KEY_NAME
			+ " text, "
			+ IR_TYPE_KEY_UID
			+ " int, "
			+ IR_TYPE_KEY_AIR_TYPE
			+ " VARCHAR(50), "
			+ IR_TYPE_KEY_AIR_ID
			+ " VARCHAR(50), "
			+ IR_TYPE_KEY_ID + " int, " + IR_TYPE_KEY_ISAIR + " int );";

	public IrTypeDB(SQLiteDatabase mDBStore) {
		super();
		this.mDBStore = mDBStore;
	}

	/**
	 * Only returns the SQL text; the caller must run it, and this class keeps no schema version.
	 */
	public static String getDeleteTableSQLString() {
		return "DROP TABLE IF EXISTS " + IR_TYPE_TABLE_NAME;
	}

	public static String getCreateTableString() {
		return IR_TYPE_DATABASE_CREATE;
	}

	/**
	 * Any exception is swallowed here, and SQLiteDatabase.insert reports its own failures by
	 * returning -1 rather than throwing, so the caller never learns whether a row was added.
	 */
	public void insertIRTYPE(int irdataID, String irdataName, int irDeviceId, String theTypeIndex, String theAirIndex,
							 int irAir) {
		try {
			ContentValues initialValues = new ContentValues();
			initToDB(irdataID, irdataName, irDeviceId, theTypeIndex, theAirIndex, irAir, initialValues);

		} catch (Exception e) {

		}
	}

	/**
	 * Updates only a row matching both irdataID and irDeviceId; when none matches, nothing is
	 * written and no row is inserted.
	 */
	public void updataIRTYPE(int irdataID, String irdataName, int irDeviceId, String theTypeIndex, String theAirIndex,
			int irAir) {

		try {
			ContentValues initialValues = new ContentValues();
			updataToDB(irdataID, irdataName, irDeviceId, theTypeIndex, theAirIndex, irAir, initialValues);
		} catch (Exception e) {

		}
	}

	/**
	 * irdataID is left out of the values and used only in the where clause. For irdataID 5 and
	 * irDeviceId 7 the clause reads irdataID='5'and irDeviceId=7, and SQLite's int affinity
	 * matches '5' against the stored 5.
	 */
	public void updataToDB(int irdataID, String irdataName, int irDeviceId,
			String theTypeIndex, String theAirIndex, int irAir, ContentValues initialValues) {

		initialValues.put(IR_TYPE_KEY_NAME, irdataName);
		initialValues.put(IR_TYPE_KEY_ISAIR, irAir);
		initialValues.put(IR_TYPE_KEY_AIR_ID, theAirIndex);
		initialValues.put(IR_TYPE_KEY_AIR_TYPE, theTypeIndex);
		initialValues.put(IR_TYPE_KEY_UID, irDeviceId);

		mDBStore.update(IR_TYPE_TABLE_NAME, initialValues,
				IR_TYPE_KEY_ID + "='" + irdataID + "'and " + IR_TYPE_KEY_UID
						+ "=" + irDeviceId, null);

	}

	/**
	 * Fills the caller's ContentValues in place before inserting, so any keys already in it are
	 * inserted as well.
	 */
	public void initToDB(int irdataID, String irdataName, int irDeviceId,
			String theTypeIndex, String theAirIndex, int irAir, ContentValues initialValues) {
		initialValues.put(IR_TYPE_KEY_ID, irdataID);
		initialValues.put(IR_TYPE_KEY_NAME, irdataName);
		initialValues.put(IR_TYPE_KEY_ISAIR, irAir);
		initialValues.put(IR_TYPE_KEY_AIR_ID, theAirIndex);
		initialValues.put(IR_TYPE_KEY_AIR_TYPE, theTypeIndex);
		initialValues.put(IR_TYPE_KEY_UID, irDeviceId);

		mDBStore.insert(IR_TYPE_TABLE_NAME, null, initialValues);
	}

	/**
	 * Returns the largest irdataID, or 0 when the table is empty or the query fails; with ids 3, 7
	 * and 5 stored, "desc limit 0,1" yields 7.
	 */
	public int getIrTypeMax() {
		int max = 0;
		Cursor c = null;
		try {
			c = mDBStore.rawQuery("Select " + IR_TYPE_KEY_ID + " FROM "
					+ IR_TYPE_TABLE_NAME + " order by " + IR_TYPE_KEY_ID
					+ " desc limit 0,1", null);
			if (c.moveToFirst()) {
				max = c.getInt(0);
			}

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return max;
	}

	/**
	 * Each row becomes a map with six keys named after the columns, so the int columns hold
	 * Integer values and the rest hold String. No order is requested. On an exception the rows
	 * read so far are still returned.
	 */
	public List getIrTypeList() {
		List<Map<String, Object>> stringArr = new ArrayList<Map<String, Object>>();
		Cursor c = null;

		try {
			c = mDBStore.query(IR_TYPE_TABLE_NAME,
					new String[] { IR_TYPE_KEY_ID, IR_TYPE_KEY_NAME,
							IR_TYPE_KEY_ISAIR, IR_TYPE_KEY_AIR_ID,
							IR_TYPE_KEY_AIR_TYPE, IR_TYPE_KEY_UID }, null, null,
					null, null, null, null);
			int columnId = c.getColumnIndexOrThrow(IR_TYPE_KEY_ID);
			int columnName = c.getColumnIndexOrThrow(IR_TYPE_KEY_NAME);
			int columnIsAir = c.getColumnIndexOrThrow(IR_TYPE_KEY_ISAIR);
			int columnAirId = c.getColumnIndexOrThrow(IR_TYPE_KEY_AIR_ID);
			int columnAirType = c.getColumnIndexOrThrow(IR_TYPE_KEY_AIR_TYPE);
			int columnIrDeviceId = c.getColumnIndexOrThrow(IR_TYPE_KEY_UID);

			if (c.moveToFirst()) {
				do {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put(IR_TYPE_KEY_ID, c.getInt(columnId));
					m.put(IR_TYPE_KEY_NAME, c.getString(columnName));
					m.put(IR_TYPE_KEY_ISAIR, c.getInt(columnIsAir));
					m.put(IR_TYPE_KEY_AIR_ID, c.getString(columnAirId));
					m.put(IR_TYPE_KEY_AIR_TYPE, c.getString(columnAirType));
					m.put(IR_TYPE_KEY_UID, c.getInt(columnIrDeviceId));

					stringArr.add(m);
				} while (c.moveToNext());

			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return stringArr;
	}

	/**
	 * Returns null when no row matches or the query fails. Unlike getIrTypeList, the map has no
	 * irdataID key.
	 */
	public Map<String, Object> getIrType(int id) {

		Map<String, Object> m = null;
		Cursor c = null;

		try {
			c = mDBStore.query(IR_TYPE_TABLE_NAME, null, IR_TYPE_KEY_ID + "='" + id + "'", null,
					null, null, null, null);
			int columnName = c.getColumnIndexOrThrow(IR_TYPE_KEY_NAME);
			int columnUid = c.getColumnIndexOrThrow(IR_TYPE_KEY_UID);
			int columnIsAir = c.getColumnIndexOrThrow(IR_TYPE_KEY_ISAIR);
			int columnAirId = c.getColumnIndexOrThrow(IR_TYPE_KEY_AIR_ID);
			int columnAirType = c.getColumnIndexOrThrow(IR_TYPE_KEY_AIR_TYPE);

			if (c.moveToFirst()) {
				m = new HashMap<String, Object>();
				m.put(IR_TYPE_KEY_NAME, c.getString(columnName));
				m.put(IR_TYPE_KEY_UID, c.getInt(columnUid));
				m.put(IR_TYPE_KEY_ISAIR, c.getInt(columnIsAir));
				m.put(IR_TYPE_KEY_AIR_ID, c.getString(columnAirId));
				m.put(IR_TYPE_KEY_AIR_TYPE, c.getString(columnAirType));

				Log.i("gss","suc:"+c.getString(columnAirType));
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return m;
	}

	/**
	 * Removes the entry and its buttons, but the result reflects only the button delete, so an
	 * entry with no buttons gives false even though its row was removed.
	 */
	public boolean deleteIR(int id) {
		mDBStore.delete(IR_TYPE_TABLE_NAME, IR_TYPE_KEY_ID + "="
				+ id, null);
		return mDBStore.delete("ir_data_table",
				"irdataID=" + id, null) > 0;
	}

	/**
	 * Same as deleteIR but matched on the device id, which both tables store in an irDeviceId
	 * column.
	 */
	public boolean deleteIRByUid(int Uid) {
		mDBStore.delete(IR_TYPE_TABLE_NAME, IR_TYPE_KEY_UID + "="
				+ Uid, null);
		return mDBStore.delete("ir_data_table",
                IR_TYPE_KEY_UID + "=" + Uid, null) > 0;
	}

	/**
	 * Clears only the type table; rows in ir_data_table are kept.
	 */
	public boolean delete() {
		int res = 0;
		res += mDBStore.delete(IR_TYPE_TABLE_NAME, null, null);
		return res > 0;
	}

	/**
	 * The JSON keys differ from the column names (irID, deviceID, typecount). Only JSONException
	 * is caught, so a null column value making toString throw, or an Integer cast failure,
	 * propagates to the caller.
	 */
	public void saveIRData(Context context) {
		IrDataDB irData = new IrDataDB(mDBStore);
		try {
			JSONArray jsonArray = new JSONArray();
			TestStringAndInt air = new TestStringAndInt(context, 1);

			List m = getIrTypeList();
			for (Object o : m) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) o;
				JSONObject jo = new JSONObject();
				jo.put("irdataName", map.get(IR_TYPE_KEY_NAME).toString());
				jo.put("irID", map.get(IR_TYPE_KEY_ID).toString());
				String uidString = map.get(IR_TYPE_KEY_UID).toString();
				jo.put("deviceID", uidString);
				int irAir = (Integer) map.get(IR_TYPE_KEY_ISAIR);
				jo.put("typecount", irAir);
				String typeString = map.get(IR_TYPE_KEY_AIR_TYPE).toString();
				String airString = map.get(IR_TYPE_KEY_AIR_ID).toString();
				Log.i("upData", typeString + "," + airString);
				String[] tempStrings = null;
				// irAir 1 parses both index strings as ints and maps them to names, 2 hands the
				// type string to Test.getName, and any other value copies the strings as they are,
				// which the case 0 branch of getIRData reads back.
				switch (irAir) {
				case 1:
					tempStrings = air.airIntToName(Integer.parseInt(typeString),
							Integer.parseInt(airString));
					jo.put("selectTradeName", tempStrings[0]);
					jo.put("selectTypeName", tempStrings[1]);
					break;
				case 2:
					tempStrings = Test.getName(typeString);
					jo.put("selectTradeName", tempStrings[0]);
					jo.put("selectTypeName", tempStrings[1]);
					break;

				default:
					jo.put("selectTradeName", typeString);
					jo.put("selectTypeName", airString);
					break;
				}

				JSONArray irArray = new JSONArray();
				int irType = (Integer) map.get(IR_TYPE_KEY_ID);
				// The shared list is cleared and refilled for each entry, so after the loop it
				// holds only the buttons of the last entry.
				TApplication.instance.irdatalist.clear();
				TApplication.instance.irdatalist.addAll(irData
						.getIrDataList(irType));
				for (IRDataInfo info : TApplication.instance.irdatalist) {
					JSONObject irObject = new JSONObject();
					irObject.put("btnName", info.getIRDataName());
					// Keeps the low 16 bits; an id of 0x10005 is written as 5.
					irObject.put("btnID", info.getIRDataId() & 0xffff);
					irObject.put("btnIRdata", info.getIRDataBase64());
					irObject.put("deviceIds", uidString);
					irArray.put(irObject);
				}
				jo.put("irdataBtns", irArray);

				jsonArray.put(jo);
			}
			if (DEBUG) {
				Log.d("path", TAG + "setcache  " + jsonArray.toString());
			}
			FileUtils.write(TApplication.instance, "irdata",
					jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds rows from JSON made by saveIRData. An empty string does nothing. Objects without
	 * irdataName are skipped along with their buttons. Missing fields default to 0 or "0".
	 */
	public void getIRData(String cache, Context context) {
		if (cache.length() >= 1) {
			try {
				IrDataDB irData = new IrDataDB(mDBStore);
				JSONArray jsonArray = new JSONArray(cache);
				TestStringAndInt air = new TestStringAndInt(context, 1);
				TestStringAndInt tv = new TestStringAndInt(context, 2);

				if (DEBUG) {
					Log.d("path", TAG + "getcache  " + cache);
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					JSONArray irArray = jo.getJSONArray("irdataBtns");
					String irdataName = null;
					int irdataID = 0;
					int irDeviceId = 0;
					String selectTypeName = "0";
					String selectTradeName = "0";
					int irAir = 0;

					if (jo.has("irdataName")) {
						irdataName = jo.getString("irdataName");
						if (jo.has("deviceID")) {
							irDeviceId = Integer.parseInt(jo
									.getString("deviceID"));
						}
						if (jo.has("irID")) {
							irdataID = Integer
									.parseInt(jo.getString("irID"));
						}
						if (jo.has("typecount")) {
							// saveIRData writes typecount as a number, and JSONObject.getString
							// turns it into text, so parseInt still works.
							irAir = Integer.parseInt(jo
									.getString("typecount"));
						}
						if (jo.has("selectTypeName")) {
							selectTypeName = jo.getString("selectTypeName");
						}

						if (jo.has("selectTradeName")) {
							selectTradeName = jo.getString("selectTradeName");
						}

						String[] tempStrings = null;
						int theTypeIndex = 0;
						int theAirIndex = 0;
						// Any irAir other than 0, 1 or 2 inserts no type row, though its buttons
						// are still inserted below.
						switch (irAir) {
						case 0:
							insertIRTYPE(irdataID, irdataName, irDeviceId,
									selectTradeName, selectTypeName, irAir);
							break;
						case 1:
							tempStrings = air.airNameToInt(selectTradeName,
									selectTypeName);
							insertIRTYPE(irdataID, irdataName, irDeviceId,
									tempStrings[0], tempStrings[1], irAir);
							// Both indexes stay 0 unless both strings differ from "0"; only then
							// are they parsed, and they pick the device for the buttons.
							if (tempStrings[0].equals("0")) {
								theTypeIndex = 0;
							} else if (tempStrings[1].equals("0")) {
								theAirIndex = 0;
							} else {
								Log.i("irAir", "name:" + tempStrings[0]
										+ ",type:" + tempStrings[1]);
								theTypeIndex = Integer
										.valueOf(tempStrings[0]);
								theAirIndex = Integer
										.valueOf(tempStrings[1]);
							}
							break;
						case 2:
							// The insert reads the static Test.index and Test.cmd, so it must come
							// after this call. The type column then holds index:trade,type.
							tv.tvNameToCmd(selectTradeName, selectTypeName);
							insertIRTYPE(irdataID, irdataName, irDeviceId,
									Test.index + ":" + selectTradeName + ","
											+ selectTypeName, Test.cmd, irAir);
							break;

						default:
							break;
						}

						for (int j = 0; j < irArray.length(); j++) {
							JSONObject irObject = irArray.getJSONObject(j);
							String btnName = null;
							int btnIRid = 0;
							String btnIRdata = null;
							if (irObject.has("btnName")) {
								btnName = irObject.getString("btnName");

								if (irObject.has("btnID")) {
									btnIRid = Integer.parseInt(irObject
											.getString("btnID"));
								}
								// For irAir 1 with a current group, the saved button data is
								// ignored and a code is regenerated from the device at the parsed
								// indexes. Without a group it falls back to the saved btnIRdata.
								if (irAir == 1
										&& ETGlobal.mCurrentGroup != null) {
									ETAirDevice mDevice = ((ETAirDevice) ETGlobal.mCurrentGroup
											.GetDevice(theTypeIndex, theAirIndex));
									if (mDevice == null) {
										// A missing device is created only when the type index is
										// within mAllModelIndexList. mIndexList is refilled with
										// that model's entry before the device is added.
										if (theTypeIndex < TApplication.mAllModelIndexList
												.size()) {
											TApplication.mIndexList.clear();
											TApplication.mIndexList
													.addAll(TApplication.mAllModelIndexList
															.get(theTypeIndex));
											mDevice = IRManager.addAirDevice(
													ETGlobal.mCurrentGroup,
													theTypeIndex, theAirIndex);
										}
									}
									if (mDevice != null) {
										int index = mDevice
												.GetCodeGroupIndex();
										String cmd = mDevice.GetCmdData();
										// The same key value is passed for every button of the
										// entry, so each button gets the result of the same
										// search.
										int mKey = 49153;
										try {
											byte[] key = mDevice.getAir().search(
													index, cmd, mKey);
											// Base64.DEFAULT breaks lines every 76 characters; the
											// newlines are removed so the code is stored as one
											// line.
											btnIRdata = Base64.encodeToString(
													key, Base64.DEFAULT)
													.replaceAll("\\n", "");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (irObject.has("btnIRdata")) {
									btnIRdata = irObject.getString("btnIRdata");
								}
								// Inserted even when btnIRdata is still null, for example when the
								// search failed or no device could be created.
								irData.insertIRDATA(btnIRid, irdataID,
										btnName, btnIRdata, irDeviceId);
							}
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both tables are emptied before the cache is read, so an IOException or an empty cache leaves
	 * them empty. The caller's list is changed only when the cache has text.
	 */
	public void loadIRFile(List list, int uid, String cmdkey, Context context) {
		String sql = "delete from " + IrTypeDB.IR_TYPE_TABLE_NAME;
		mDBStore.execSQL(sql);
		String deleteDataSql = "delete from ir_data_table";
		mDBStore.execSQL(deleteDataSql);
		try {
			String cacheText = TApplication.instance.getIRDiskCache("irdata"
					+ cmdkey);
			if (cacheText.length() >= 1) {
				getIRData(cacheText, context);
				loadIRDB(list, uid, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is cleared first. It keeps rows whose device id equals uid, and with isContains
	 * also rows whose id is zero or negative or missing from irUidList.
	 */
	public void loadIRDB(List list, int uid, boolean isContains) {
		list.clear();
		Object o = null;
		List m = getIrTypeList();
		Iterator i = m.iterator();

		while (i.hasNext()) {
			o = i.next();
			@SuppressWarnings("unchecked")
			int irDeviceId = (Integer) ((Map<String, Object>) o).get(IR_TYPE_KEY_UID);
			if (irDeviceId == uid) {
				list.add(o);
			} else if (isContains) {
				if (irDeviceId <= 0) {
					list.add(o);
				} else if (!TApplication.instance.irUidList
						.contains(irDeviceId)) {
					list.add(o);
				}
			}
		}
		Log.i("loadIRDB", list.size() + "");
	}

	/**
	 * Each element must be a map shaped like getIrTypeList's, with Integer and String values, or
	 * the casts throw. Each row is written back through updataIRTYPE, so rows with no match in the
	 * table are skipped.
	 */
	public void loadIRToDB(List list, int uid, String cmdkey) {
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) o;

			String irdataName = (String) map.get(IR_TYPE_KEY_NAME);
			int irdataID = (Integer) map.get(IR_TYPE_KEY_ID);
			int irDeviceId = (Integer) map.get(IR_TYPE_KEY_UID);
			String theTypeIndex = (String) map.get(IR_TYPE_KEY_AIR_TYPE);
			String theAirIndex = (String) map.get(IR_TYPE_KEY_AIR_ID);
			int irAir = (Integer) map.get(IR_TYPE_KEY_ISAIR);

			updataIRTYPE(irdataID, irdataName, irDeviceId, theTypeIndex,
					theAirIndex, irAir);
		}
	}

}
