/*
 * Keeps a short search history for each type in the SearchHistoryInfo table. getHistory returns
 * the newest keywords, updateHistory records a keyword by refreshing, inserting or overwriting the
 * oldest row, and delAllInfo clears every type. Each method opens its own DBAdapter and closes the
 * cursor, database and adapter in finally, so no connection is held between calls.
 */
package com.chinamobile.storealliance.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDao {
	private Context mContext;
	private final String LOG_TAG = "SearchDao";

	public SearchDao(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 获取搜索历史记录
	 * 
	 */

	public List<String> getHistory(String type) {
		List<String> list = new ArrayList<String>();
		DBAdapter dbHelper = new DBAdapter(mContext);
		dbHelper.open();
		SQLiteDatabase db = dbHelper.getDb();
		String sql = "select searckkey from SearchHistoryInfo where searchtype = ? order by searchtime desc";
		// type passes through String.valueOf, so a null type queries for the text 'null'.
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(type) });
		try {

			while (cur.moveToNext()) {
				String searchkey = cur.getString(cur
						.getColumnIndex("searckkey")).trim();
				// Rows arrive newest first and the loop stops after five, so callers get at most
				// five trimmed keywords even if the table holds more for this type.
				if (list.size() >= 5) {
					break;
				}
				list.add(searchkey);

			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getHistory", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return list;
	}

	/**
	 * 更新搜索历史记录
	 * 
	 */

	public void updateHistory(String keyword, String type) {
		List<String> list = new ArrayList<String>();
		DBAdapter dbHelper = new DBAdapter(mContext);
		dbHelper.open();
		SQLiteDatabase db = dbHelper.getDb();
		String sql = "select searckkey from SearchHistoryInfo where searchtype = ? order by searchtime desc";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(type) });
		try {

			while (cur.moveToNext()) {
				String searchkey = cur.getString(cur
						.getColumnIndex("searckkey")).trim();
				list.add(searchkey);

			}
			// With five or more stored keywords and a new keyword, the oldest row's key and time
			// are overwritten instead of adding a row. For example, six rows plus 'shoes' still
			// leaves six rows.
			if (list.size() >= 5 && !list.contains(keyword)) {

				String sqlStr2 = "select searckkey from SearchHistoryInfo where searchtype = ? order by searchtime Asc limit 0,1";
				Cursor cur2 = db.rawQuery(sqlStr2, new String[] { String.valueOf(type) });
				String idStr = "";

				try {
					while (cur2.moveToNext()) {
						idStr = cur2
								.getString(cur2
										.getColumnIndex("searckkey"));
					}
					// If no oldest key was found, idStr stays empty and nothing is written.
					if (!TextUtils.isEmpty(idStr)) {
						// 用新关键字替换最早的一条记录
						String up1 = "update SearchHistoryInfo set searckkey = ?, searchtime = ? where searckkey = ? and searchtype = ?";
						db.execSQL(up1, new Object[] { String.valueOf(keyword),
								Util.getTimeString(), idStr,
								String.valueOf(type) });
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "updateHistory", e);
				} finally {
					cur2.close();
				}
			} else if (list.contains(keyword)) {
				String up1 = "update SearchHistoryInfo set searckkey = ?, searchtime = ? where searckkey = ? and searchtype = ?";
				db.execSQL(up1, new Object[] { String.valueOf(keyword),
						Util.getTimeString(), String.valueOf(keyword),
						String.valueOf(type) });
			} else {
				// Otherwise, with fewer than five keys, a new row is inserted stamped with
				// Util.getTimeString().
				ContentValues cv = new ContentValues();
				cv.put("searckkey", keyword);
				cv.put("searchtime", Util.getTimeString());
				cv.put("searchtype", type);
				db.insert("SearchHistoryInfo", null, cv);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "updateHistory", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

	}

	/**
	 * 删除搜索历史表全部信息
	 * 
	 */
	public void delAllInfo() {
		DBAdapter dbHelper = new DBAdapter(mContext);
		dbHelper.open();
		SQLiteDatabase db = dbHelper.getDb();
		// With no WHERE clause, history for every search type is removed, not just one.
		String sql = "delete from SearchHistoryInfo";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "delAllInfo", e);
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

	}

}
