/*
 * Checks IrTypeDB and IrDataDB directly against the app's SQLite tables: row edits, listing,
 * deletes, and the save-and-restore round trip. rows() reads a table in _id order and joins each
 * row's columns with '|', so a whole table compares as a list of strings. ids() pulls one key from
 * each map in the lists the DB classes return.
 */
package com.galmelia.zyy_home.data;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fbee.bean.ETGlobal;
import com.galmelia.zyy_home.GatewayTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class IrTypeDBTest extends GatewayTestBase {
	private static final String TYPES = "irdataID,irdataName,irDeviceId,theTypeIndex,theAirIndex,irAir from ir_type_table";
	private static final String BUTTONS = "irdataID,btnID,btnName,btnIRdata,irDeviceId from ir_data_table";

	private static SQLiteDatabase db() {
		return DataManager.getDatabase(app());
	}

	private static List<String> rows(String query) {
		List<String> r = new ArrayList<String>();
		Cursor c = db().rawQuery("select " + query + " order by _id", null);
		while (c.moveToNext()) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append('|');
			r.add(s.toString());
		}
		c.close();
		return r;
	}

	private static List<Object> ids(List<?> list, String key) {
		List<Object> r = new ArrayList<Object>();
		for (Object o : list) r.add(((Map<?, ?>) o).get(key));
		return r;
	}

	// Insert, update keyed by id and device, list, get, max, delete by id and by device.
	@Test
	public void rowsKeptUpdatedAndDeleted() {
		IrTypeDB t = new IrTypeDB(db());
		IrDataDB d = new IrDataDB(db());
		assertEquals(0, t.getIrTypeMax());
		t.insertIRTYPE(1, "电视", 6, "a", "b", 0);
		t.insertIRTYPE(2, "空调", 8, "2", "5", 1);
		// The update matches on both id and device. Id 1 on device 6 is rewritten, but id 2 was
		// stored on device 8, so updating it with device 6 leaves that row unchanged.
		t.updataIRTYPE(1, "客厅电视", 6, "3:海信,K1", "K1", 2);
		t.updataIRTYPE(2, "卧室空调", 6, "0", "0", 1);
		assertEquals(Arrays.asList("1|客厅电视|6|3:海信,K1|K1|2|", "2|空调|8|2|5|1|"), rows(TYPES));
		assertEquals(Arrays.asList("客厅电视", "空调"), ids(t.getIrTypeList(), "irdataName"));
		Map<String, Object> m = t.getIrType(1);
		// getIrType returns the device and irAir as Integer and the index strings as stored.
		assertEquals(Arrays.asList("客厅电视", 6, 2, "K1", "3:海信,K1"), Arrays.asList(m.get("irdataName"),
				m.get("irDeviceId"), m.get("irAir"), m.get("theAirIndex"), m.get("theTypeIndex")));
		assertNull(t.getIrType(9));
		assertEquals(2, t.getIrTypeMax());
		// Buttons 1 and 2 belong to types 1 and 2. deleteIR(1) removes type 1 together with its
		// button, and deleteIRByUid(8) then removes everything on device 8, leaving both tables
		// empty.
		d.insertIRDATA(1, 1, "开机", "AQ==", 6);
		d.insertIRDATA(2, 2, "制冷", "Ag==", 8);
		assertTrue(t.deleteIR(1));
		assertEquals(Arrays.asList("2|空调|8|2|5|1|"), rows(TYPES));
		assertEquals(Arrays.asList("2|2|制冷|Ag==|8|"), rows(BUTTONS));
		assertTrue(t.deleteIRByUid(8));
		assertEquals(0, rows(TYPES).size() + rows(BUTTONS).size());
	}

	// saveIRData/loadIRFile round trip of kinds 0-2 and buttons; loadIRDB with and without isContains.
	@Test
	public void savedFileRestoredAndListed() {
		ETGlobal.mCurrentGroup = null;
		IrTypeDB t = new IrTypeDB(db());
		IrDataDB d = new IrDataDB(db());
		t.insertIRTYPE(1, "客厅电视", 6, "3:海信,K1", "K1", 2);
		t.insertIRTYPE(2, "卧室空调", 6, "2", "5", 1);
		t.insertIRTYPE(3, "风扇", 0, "品牌", "型号", 0);
		t.insertIRTYPE(4, "音响", 9, "x", "y", 0);
		t.insertIRTYPE(5, "投影", 8, "x", "y", 0);
		// dev gives each type's device, so button 10+i sits with type i on the same device; button
		// 16 is a second button of type 1.
		int[] dev = { 6, 6, 0, 9, 8 };
		d.insertIRDATA(16, 1, "静音", "AQIH", 6);
		for (int i = 1; i <= 5; i++) d.insertIRDATA(10 + i, i, "键" + i, "AQI" + i, dev[i - 1]);
		List<String> types = rows(TYPES), buttons = rows(BUTTONS);
		// The snapshot was taken before saving. After loadIRFile, the type 7 row and the button
		// added after the save are gone.
		t.saveIRData(app());
		t.insertIRTYPE(7, "多余", 6, "", "", 0);
		d.insertIRDATA(1, 7, "多余", "", 6);
		app().irUidList.clear();
		app().irUidList.addAll(Arrays.asList(6, 8));
		List<Object> list = new ArrayList<Object>();
		// Loading for device 6 lists types 1 to 4: types 3 and 4, on devices 0 and 9, are
		// included, while type 5 on device 8 is left out.
		t.loadIRFile(list, 6, "", app());
		assertEquals(types, rows(TYPES));
		assertEquals(buttons, rows(BUTTONS));
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(list, "irdataID"));
		// The list held 1 to 4 before this call and holds 1 and 2 after it, so loadIRDB replaces
		// its contents rather than appending.
		t.loadIRDB(list, 6, false);
		assertEquals(Arrays.asList(1, 2), ids(list, "irdataID"));
	}
}
