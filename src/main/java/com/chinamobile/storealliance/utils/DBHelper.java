/*
 * Opens ListHistory.db at schema version 1 and creates the teamBuyBean and goodTable tables.
 * onUpgrade drops both tables and recreates them, so raising DATABASE_VERSION discards their
 * stored rows.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DATABASE_NAME = "ListHistory.db";

    // 数据库版本
    private static final int DATABASE_VERSION = 1;

    // 优惠卷数据表
    private static final String COUPON_LIST_TABLE = "couponListInfo";

    // 团购 list bean  数据表
    private static final String TEAM_BUY_TABLE = "teamBuyBean";
    
    // 商品 list bean  数据表
    private static final String GOOD_TABLE = "goodTable";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared without types, so SQLite stores each value with the type it was
        // given.
        String sqlTag = "CREATE TABLE IF NOT EXISTS " + TEAM_BUY_TABLE + " (tuanId, tuanTitle, image, " +
                "tuanImg, customPrice, nowPrice, marketPrice, areaInfo, nowSales, distance, refererId, areaCode)";
        String secKillTag = "CREATE TABLE IF NOT EXISTS " + GOOD_TABLE + " (id, icon, isSecKill, " +
                "mallPrice, marketPrice, name, sales, REFERER, areaCode, categoryId)";
        db.execSQL(sqlTag);
        db.execSQL(secKillTag);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Runs for any version change; both tables are dropped before onCreate rebuilds them
    	// empty.
    	db.execSQL("DROP TABLE IF EXISTS " +  TEAM_BUY_TABLE);
    	db.execSQL("DROP TABLE IF EXISTS " + GOOD_TABLE);
        onCreate(db);
    }
}
