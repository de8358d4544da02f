/*
 * Stores and reads voucher rows in a local SQLite table, partitioned by area code, through a
 * DBAdapter that owns the connection. Each public method opens the database lazily via openDB, and
 * closeDB releases it so the next call opens it again.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.storealliance.model.VoucherNew;

import java.util.ArrayList;
import java.util.List;

public class ElectronicCardVoucherDBManager {
	private static final String TAG = "ElectronicCardVoucherDBManager";

	private static final String VOUCHER_TABLE = "voucherBean";

	private SQLiteDatabase sqLiteDatabase;
	private DBAdapter dbAdapter;

	/**
	 * dbAdapter is always null at this point, so each manager gets its own adapter.
	 */
	public ElectronicCardVoucherDBManager(Context context) {
		super();
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(context);
		}
	}

	private void setDb() {
		sqLiteDatabase = dbAdapter.getDb();
	}

	private void openDB() {
		// The database is opened once and then reused until closeDB; closeDB resets
		// sqLiteDatabase, so openDB reopens it on the next call.
		if (sqLiteDatabase == null) {
			dbAdapter.open();
			setDb();
		}
	}

	public void saveVoucherList(List<VoucherNew> list, String areaCode) {
		openDB();
		// All inserts of one call share a transaction: if any insert throws SQLException,
		// setTransactionSuccessful is skipped and endTransaction rolls back every row of this
		// call.
		sqLiteDatabase.beginTransaction();
		try {
			for (VoucherNew info : list) {
				// Model fields go to differently named columns: img to image, priceMember to
				// customPrice, price to nowPrice, priceOrigin to marketPrice, saleNum to nowSales.
				sqLiteDatabase.execSQL(
						"INSERT INTO voucherBean(id, name, image, customPrice, nowPrice, marketPrice, nowSales, refererId, areaCode) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new String[] { info.id, info.name, info.img, info.priceMember, info.price,
								info.priceOrigin, info.saleNum, info.refererId, areaCode });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			LogUtil.e(TAG, "saveTeamBuyBeans()", e);
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	public List<VoucherNew> getVoucherList(String areaCode) {
		openDB();
		// A failing query is logged and the rows read so far are returned, so the caller gets an
		// empty or partial list, never null; areaCode is filtered on but not copied back into the
		// models.
		List<VoucherNew> list = new ArrayList<VoucherNew>();
		try {
			Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM voucherBean WHERE areaCode = ?",
					new String[] { areaCode });
			while (c.moveToNext()) {
				VoucherNew info = new VoucherNew();
				info.id = c.getString(c.getColumnIndex("id"));
				info.name = c.getString(c.getColumnIndex("name"));
				info.img = c.getString(c.getColumnIndex("image"));
				info.priceMember = c.getString(c.getColumnIndex("customPrice"));
				info.price = c.getString(c.getColumnIndex("nowPrice"));
				info.priceOrigin = c.getString(c.getColumnIndex("marketPrice"));
				info.saleNum = c.getString(c.getColumnIndex("nowSales"));
				info.refererId = c.getString(c.getColumnIndex("refererId"));
				list.add(info);
			}
			c.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "getVoucherList()", e);
		}
		return list;
	}

	public void deleteVoucherList(String areaCode) {
		openDB();
		try {
			sqLiteDatabase.delete(VOUCHER_TABLE, "areaCode = ?", new String[] { areaCode });
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteVoucherList()", e);
		}
	}

	public void closeDB() {
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		sqLiteDatabase = null;
	}
}
