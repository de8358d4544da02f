/*
 * Saves and reads coupon lists in the CouponListInfo table, grouped by areaCode, through one
 * SQLiteDatabase handle taken from its DBAdapter. Each public method calls openDB, which opens the
 * adapter only while no handle is held, and closeDB releases it. Coupon fields map to columns as
 * img to head, region to otherInfo and distance to tv_distance, and the save and read methods use
 * the same mapping.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.chinamobile.storealliance.model.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷数据库管理
 * 
 */
public class CounponDBManager {

    private static final String TAG = "CounponDBManager";

    private static final String COUPON_LIST_TABLE = "CouponListInfo";

    private SQLiteDatabase sqLiteDatabase;

    private DBAdapter dbAdapter;

    public CounponDBManager(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
        }
    }

    /**
     * Must run after dbAdapter.open(), since the handle is taken from the opened adapter.
     */
    private void setDb() {
        sqLiteDatabase = dbAdapter.getDb();
    }
    
    private void openDB() {
        if (sqLiteDatabase == null) {
            dbAdapter.open();
            setDb();
        }
    }

    /**
     * 保存优惠券列表
     * 
     * @param couponBeans
     * @param areaCode
     */
    public void saveCounponList(List<Coupon> couponBeans, String areaCode) {
        openDB();
        // All inserts run in one transaction: an SQLException skips setTransactionSuccessful, so
        // endTransaction rolls back every row of this call.
        sqLiteDatabase.beginTransaction();
        try {
            // Rows are only appended, so saving the same list twice for one areaCode stores each
            // coupon twice unless deleteCounponHistoryList is called first.
            for (Coupon couponBean : couponBeans) {
                String sql = "INSERT INTO CouponListInfo( id, head , name , discount , otherInfo ,trade, tv_distance , areaCode ) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

                Object[] args = new Object[] { couponBean.id, couponBean.img, couponBean.name,
                        couponBean.discount, couponBean.region, couponBean.trade, couponBean.distance, areaCode };

                sqLiteDatabase.execSQL(sql, args);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "saveCounponList()", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 查找优惠券数据
     * 
     * @param areaCode
     * @return
     */
    public List<Coupon> getCounponHistoryList(String areaCode) {
        openDB();
        List<Coupon> counponBeans = new ArrayList<Coupon>();
        try {
            // Rows come back in the order SQLite returns them, and the areaCode column is not
            // copied into the Coupon.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM CouponListInfo WHERE areaCode = ?",
                    new String[] { areaCode });

            while (cursor.moveToNext()) {
                Coupon couponBean = new Coupon();
                couponBean.id = cursor.getString(cursor.getColumnIndex("id"));
                couponBean.img = cursor.getString(cursor.getColumnIndex("head"));
                couponBean.name = cursor.getString(cursor.getColumnIndex("name"));
                couponBean.discount = cursor.getString(cursor.getColumnIndex("discount"));
                couponBean.region = cursor.getString(cursor.getColumnIndex("otherInfo"));
                couponBean.trade = cursor.getString(cursor.getColumnIndex("trade"));
                couponBean.distance = cursor.getString(cursor.getColumnIndex("tv_distance"));
                counponBeans.add(couponBean);
            }
            cursor.close();
            return counponBeans;
        } catch (Exception e) {
            // On an exception the coupons already read are returned, so callers may get a partial
            // list rather than an error.
            Log.e(TAG, "getCounponHistoryList()", e);
        }
        return counponBeans;
    }

    /**
     * 删除优惠券
     * 
     * @param areaCode
     */
    public void deleteCounponHistoryList(String areaCode) {
        openDB();
        // Removes every stored coupon for this areaCode in one statement.
        sqLiteDatabase.delete(COUPON_LIST_TABLE, "areaCode = ?", new String[] { areaCode });
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // sqLiteDatabase is reset here, so a later openDB call reopens the database.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }
    }
}
