/*
 * Caches lists of goods in an SQLite table, with each group of rows tagged by an area code and a
 * category id so that groups can be saved, read back and cleared independently. Each public data
 * method first calls openDB, which opens the adapter's connection only when no database handle is
 * held. closeDB closes the adapter and drops the handle, so the next data call reopens it. Prices
 * and sales are stored as strings and parsed back into numbers when read.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.storealliance.model.Good;

import java.util.ArrayList;
import java.util.List;

public class GoodDBManager {

    private static final String TAG = "GoodDBManager";

    private static final String GOOD_TABLE = "goodTable";

    private DBAdapter dbAdapter;

    private SQLiteDatabase sqLiteDatabase;

    public GoodDBManager(Context context) {
        // The field is still null whenever the constructor runs, so every manager builds its own
        // adapter.
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
        }
    }

    private void setDb() {
        sqLiteDatabase = dbAdapter.getDb();
    }

    /**
     * The null check makes repeated calls cheap: only the first call after construction or after
     * closeDB opens the adapter and caches its database.
     */
    private void openDB() {
        if (sqLiteDatabase == null) {
            dbAdapter.open();
            setDb();
        }
    }

    /**
     * 保存商品列表
     * @param goodList 商品列表
     */
    public void saveGoodList(List<Good> goodList, String areaCode, String categoryId) {
        // All inserts share one transaction. If any insert throws SQLException,
        // setTransactionSuccessful is skipped, so endTransaction rolls back every row of this
        // call. The error is logged, not rethrown. An empty list commits an empty transaction.
        openDB();
        // 采用事务
        sqLiteDatabase.beginTransaction();
        try {
            for (Good good : goodList) {
                String insertSQL = "INSERT INTO " + GOOD_TABLE
                        + "(id, icon, isSecKill, mallPrice, marketPrice, name, sales, REFERER, areaCode, categoryId) "
                        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // The order must match the column list above. Numbers are bound as text, for
                // example a mallPrice of 12.5 becomes "12.5" and sales of 3 becomes "3".
                String[] objs = {
                        good.id, good.icon, good.isSecKill, String.valueOf(good.mallPrice),
                        String.valueOf(good.marketPrice), good.name, String.valueOf(good.sales), good.REFERER,
                        areaCode, categoryId
                };
                sqLiteDatabase.execSQL(insertSQL, objs);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.e(TAG, "saveGoodList()", e);
        } finally {
            // Runs on both success and failure, and commits only if the transaction was marked
            // successful.
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 读取商品列表
     * @param areaCode 区域码
     * @param categoryId 类型Id
     * @return 商品列表
     */
    public List<Good> getGoodList(String areaCode, String categoryId) {
        openDB();
        List<Good> goodList = new ArrayList<Good>();
        try {
            String rawSQL = "SELECT * FROM " + GOOD_TABLE + " WHERE areaCode = ? and categoryId = ?";
            // Both filters are bound arguments, so only rows matching the area and the category
            // together are returned.
            Cursor cursor = sqLiteDatabase.rawQuery(rawSQL, new String[] {areaCode, categoryId});
            while (cursor.moveToNext()) {
                Good good = new Good();
                good.id = cursor.getString(cursor.getColumnIndex("id"));
                good.icon = cursor.getString(cursor.getColumnIndex("icon"));
                good.isSecKill = cursor.getString(cursor.getColumnIndex("isSecKill"));
                String mallPrice = cursor.getString(cursor.getColumnIndex("mallPrice"));
                // Reverses the string storage used by saveGoodList, for example "12.5" becomes
                // 12.5. A null or non-numeric value throws, the catch below logs it, and goods
                // added before the failing row stay in the returned list.
                good.mallPrice = Double.valueOf(mallPrice).doubleValue();
                String marketPrice = cursor.getString(cursor.getColumnIndex("marketPrice"));
                good.marketPrice = Double.valueOf(marketPrice).doubleValue();
                good.name = cursor.getString(cursor.getColumnIndex("name"));
                String sales = cursor.getString(cursor.getColumnIndex("sales"));
                good.sales = Integer.valueOf(sales).intValue();
                good.REFERER = cursor.getString(cursor.getColumnIndex("REFERER"));
                goodList.add(good);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "getGoodList()", e);
        }
        // Empty when no rows match or when the first row fails to parse.
        return goodList;
    }

    /**
     * 清除商品列表
     */
    public void deleteGoodList(String areaCode, String categoryId) {
        openDB();
        try {
            // Removes only the slice for this area and category pair. Other pairs stay cached.
            sqLiteDatabase.delete(GOOD_TABLE, "areaCode = ? and categoryId = ?", new String[] {areaCode, categoryId});
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteGoodList()", e);
        }
    }

    public void closeDB() {
        if (dbAdapter != null) {
            dbAdapter.close();
        }
        // Clearing the handle is what makes openDB reopen on the next call.
        sqLiteDatabase = null;
    }
}
