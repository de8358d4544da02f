/*
 * Stores scan logs in the barcodelist table and reads or removes them again. Every method opens
 * its own database through DBOpenHelper and closes it before returning, so no connection is held
 * between calls.
 */
package com.cmcc.omp.sdk.rest.qrcodec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcc.omp.sdk.rest.qrcodec.data.BarcodeLog;

import java.util.ArrayList;
import java.util.List;

public class DBBarcode {
	private DBOpenHelper dbHelper;
	public DBBarcode(Context c){
		dbHelper = new DBOpenHelper(c);
	}
	/**
	 * 插入一条扫描日志
	 * @param barcode
	 */
	public void inert(BarcodeLog barcode){
        // The id column is left out so SQLite assigns the next autoincrement value, and the three
        // values are bound as arguments rather than joined into the SQL.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "insert into " + DBOpenHelper.table_barcodelist + " ([mobile], [time], [barcode]) values(?, ?, ?)";  
		Object[] bindArgs = new Object[] { barcode.mobile, barcode.time, barcode.barcode };
		db.execSQL(sql, bindArgs);
		db.close();
	}
	/**
	 * 将已上传的 log 删除
	 * @param ids 以， 隔开的 log id 集合
	 */
	public void delete(String ids){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // ids is placed unchanged inside IN( ), so for example "3,4,7" deletes rows 3, 4 and 7.
        String sql = "delete from " + DBOpenHelper.table_barcodelist + " where id in("+ids+")"; 
        db.execSQL(sql);
        db.close();
	}
	/**
	 * 获取全部日志
	 * @return
	 */
	public List getUserList(){
		// This stays null when the table has no rows, so callers get null rather than an empty
		// list.
		List recordList = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from " + DBOpenHelper.table_barcodelist;
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){   		 
			BarcodeLog record  = new BarcodeLog();    		    		    	
			// Columns are looked up by name, so these reads must match the barcodelist schema
			// created in DBOpenHelper.
			record.id = cursor.getInt(cursor.getColumnIndex("id"));
			record.mobile=cursor.getString(cursor.getColumnIndex("mobile"));
			record.time = cursor.getString(cursor.getColumnIndex("time"));
			record.barcode = cursor.getString(cursor.getColumnIndex("barcode"));		
			
			if (recordList == null)
				recordList = new ArrayList();
			recordList.add(record);    		    	
    	}
		cursor.close();
		db.close();
		return recordList;
	}   
}
