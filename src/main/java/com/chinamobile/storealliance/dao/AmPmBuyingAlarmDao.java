/*
 * Stores and reads rows of a local SQLite table of sale reminders for goods, each row holding a
 * good's display fields plus an alarm time and an alert type. Every method builds its own
 * DBAdapter, opens it, runs one query or statement, and closes cursor, database and adapter in
 * finally, so only the Context is kept between calls and no call order is needed. Exceptions
 * raised while reading rows or running statements are logged through LogUtil and not rethrown,
 * while open() and rawQuery run before the try. getAllInfo() without arguments lists the distinct
 * alarm time and type pairs, and each of those times can be passed back to getAllInfo(String) or
 * delAllInfo(String).
 */
package com.chinamobile.storealliance.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢购提醒表
 *
 */
public class AmPmBuyingAlarmDao {

    private final String LOG_TAG = "AmPmBuyingAlarmDao";
    /** 表名 */
    private final String AM_PM_BUYING_ALRM_TABLE = "AmPmAlarmInfo";
    /** 商品ID */
    private final String GOOD_ID = "goodid";
    /** 商品名 */
    private final String GOOD_NAME = "goodname";
    /** 商品图片 */
    private final String GOOD_IMG = "goodimg";
    /** 商品价格 */
    private final String GOOD_MALL_PRICE = "goodmallprice";
    /** 商品原价 */
    private final String GOOD_MARKET_PRICE = "goodmarketprice";
    /** 商品类别 */
    private final String GOOD_TYPE = "goodtype";
    /** 提醒时间 */
    private final String ALART_TIME = "alarmtime";
    /** 提醒类型 */
    private final String ALERT_TYPE = "alerttype";

    /**
     * Only used to build a fresh DBAdapter on each call; no database handle is kept in this
     * object.
     */
    private Context mContext = null;

    public AmPmBuyingAlarmDao(Context context) {
        mContext = context;
    }

    /**
     * 获取该时间段为提醒的商品信息
     */
    public List<AmPmBuyingGoodsModel> getAllInfo(String alarmTime) {
        // Returned even when nothing matches or reading stops early, so callers get an empty list
        // rather than null.
        List<AmPmBuyingGoodsModel> goods = new ArrayList<AmPmBuyingGoodsModel>();
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        // open() has to run before getDb(); the handle is closed in finally together with the
        // adapter.
        SQLiteDatabase db = dbAdapter.getDb();

        String sql = "select " + GOOD_ID + ", " + GOOD_NAME + ", " + GOOD_IMG
                + ", " + GOOD_MALL_PRICE + ", " + GOOD_MARKET_PRICE + ", "
                + ALART_TIME + ", " + GOOD_TYPE + "," + " "+ALERT_TYPE+" from " + AM_PM_BUYING_ALRM_TABLE;
        // Bound parameter with exact string equality: a row inserted with alarm time t is found
        // only when the very same string t is passed here.
        sql += " where alarmtime = ?";

        // String.valueOf turns a null alarmTime into the text "null", so the query then matches
        // rows stored with that text instead of failing.
        Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(alarmTime) });
        try {
            while (cur.moveToNext()) {
                // Each column is trimmed; a NULL column makes getString return null and trim
                // throw, which the catch logs, ending the loop and leaving only the rows read
                // before it.
                String goodsid = cur.getString(cur.getColumnIndex(GOOD_ID))
                        .trim();
                String goodsname = cur.getString(
                        cur.getColumnIndex(GOOD_NAME)).trim();
                String goodsimg = cur
                        .getString(cur.getColumnIndex(GOOD_IMG)).trim();
                String goodsmallpirce = cur.getString(
                        cur.getColumnIndex(GOOD_MALL_PRICE)).trim();
                String goodsmarketprice = cur.getString(
                        cur.getColumnIndex(GOOD_MARKET_PRICE)).trim();
                String alarmTimes = cur.getString(
                        cur.getColumnIndex(ALART_TIME)).trim();
                String goodstype = cur.getString(
                        cur.getColumnIndex(GOOD_TYPE)).trim();
                String alertype = cur.getString(
                        cur.getColumnIndex(ALERT_TYPE)).trim();

                // Only the goods fields and the alert type are filled; the alarm time read above
                // is not copied into the model.
                AmPmBuyingGoodsModel good = new AmPmBuyingGoodsModel();
                good.setGoodId(goodsid);
                good.setGoodsName(goodsname);
                good.setGoodsImg(goodsimg);
                good.setGoodsType(goodstype);
                good.setMallPrice(goodsmallpirce);
                good.setMarketPrice(goodsmarketprice);
                good.setType(alertype);

                goods.add(good);

            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getAllInfo", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (null != db) {
                // Database and adapter are both closed on every path, so no handle stays open
                // after the method returns.
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }

        return goods;
    }

    /**
     * 获取某个商品是否提醒信息
     */
    public AmPmBuyingGoodsModel getSingleInfo(String goodId, String alarmTime) {
        // Stays null when no row matches both the good id and the alarm time.
        AmPmBuyingGoodsModel good = null;
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();

        String sql = "select " + GOOD_ID + ", " + GOOD_NAME + ", " + GOOD_IMG
                + ", " + GOOD_MALL_PRICE + ", " + GOOD_MARKET_PRICE + ", "
                + ALART_TIME + ", " + GOOD_TYPE + "," + " "+ALERT_TYPE+" from " + AM_PM_BUYING_ALRM_TABLE;
        // Placeholders are bound in order, so the array below must list the alarm time first and
        // the good id second.
        sql += " where alarmtime = ? and " + GOOD_ID
                + " = ?";

        Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(alarmTime), String.valueOf(goodId) });
        try {
            // Each pass replaces good, so if several rows share this id and time only the last one
            // read is returned.
            while (cur.moveToNext()) {
                // Created before the columns are read, so a failure inside a row returns a model
                // with none of that row's fields set rather than null.
                good = new AmPmBuyingGoodsModel();
                String goodsid = cur.getString(cur.getColumnIndex(GOOD_ID))
                        .trim();
                String goodsname = cur.getString(
                        cur.getColumnIndex(GOOD_NAME)).trim();
                String goodsimg = cur
                        .getString(cur.getColumnIndex(GOOD_IMG)).trim();
                String goodsmallpirce = cur.getString(
                        cur.getColumnIndex(GOOD_MALL_PRICE)).trim();
                String goodsmarketprice = cur.getString(
                        cur.getColumnIndex(GOOD_MARKET_PRICE)).trim();
                String alarmTimes = cur.getString(
                        cur.getColumnIndex(ALART_TIME)).trim();
                String goodstype = cur.getString(
                        cur.getColumnIndex(GOOD_TYPE)).trim();
                String alertype = cur.getString(
                        cur.getColumnIndex(ALERT_TYPE)).trim();

                good.setGoodId(goodsid);
                good.setGoodsName(goodsname);
                good.setGoodsImg(goodsimg);
                good.setGoodsType(goodstype);
                good.setMallPrice(goodsmallpirce);
                good.setMarketPrice(goodsmarketprice);
                good.setType(alertype);

            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getAllInfo", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }

        return good;
    }

    /**
     * 插入通知
     */
    public boolean insertInfo(AmPmBuyingGoodsModel good, String alarmTime) {
        // Start value differs from the -1 that SQLiteDatabase.insert returns on failure; only -1
        // leads to a false result.
        long result = -99;
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();
        try {
            ContentValues cv = new ContentValues();
            cv.put(GOOD_ID, good.getGoodId());

            String goodsName = "";
            // 短名称为空时保存商品全名，否则保存短名称
            if (Util.isEmpty(good.getShortName())) {
                goodsName = good.getGoodsName();
            } else {
                goodsName = good.getShortName();
            }

            // Whichever name was chosen above is the one later returned as the goods name by both
            // read methods.
            cv.put(GOOD_NAME, goodsName);
            cv.put(GOOD_IMG, good.getGoodsImg());
            cv.put(GOOD_MALL_PRICE, good.getMallPrice());
            cv.put(GOOD_MARKET_PRICE, good.getMarketPrice());
            cv.put(GOOD_TYPE, good.getGoodsType());
            // Alarm time comes from the argument, not from the model; the read and delete methods
            // filter on this column.
            cv.put(ALART_TIME, alarmTime);
            cv.put(ALERT_TYPE,good.getType());
            // Null column hack: insert gets the full set of values built above, so no empty row is
            // needed.
            result = db.insert(AM_PM_BUYING_ALRM_TABLE, null, cv);

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "insertInfo", e);
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }
        // Any value other than -1, such as a new row id of 5, counts as success.
        return -1 == result ? false : true;
    }

    /**
     * 删除某个商品
     */
    public void delSingleInfo(String goodId, String alarmTIme) {
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();

        // Removes every row with this good id and alarm time together; when no row matches,
        // nothing happens and no error is raised.
        String sql = "delete from " + AM_PM_BUYING_ALRM_TABLE + " where "
                + GOOD_ID + " = ?" + " and " + ALART_TIME
                + " = ?";
        try {
            // Bound in placeholder order: good id for the first ?, alarm time for the second.
            db.execSQL(sql, new Object[] { String.valueOf(goodId), String.valueOf(alarmTIme) });
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "delAllInfo", e);
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }
    }

    /**
     * 删除某个时间点的所有通知
     */
    public void delAllInfo(String alarmTime) {
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();

        // Clears every reminder at one alarm time; rows stored under other times stay.
        String sql = "delete from " + AM_PM_BUYING_ALRM_TABLE + " where "
                + ALART_TIME + " = ?";
        try {
            db.execSQL(sql, new Object[] { String.valueOf(alarmTime) });
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "delAllInfo", e);
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }
    }

    /**
     * 删除数据表所有的提醒
     */
    public void delAllInfo() {
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();

        // No where clause: every reminder row is removed, while the table itself remains.
        String sql = "delete from " + AM_PM_BUYING_ALRM_TABLE;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "delAllInfo", e);
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }
    }

    /**
     * 获取所有不重复的提醒时间及提醒类型
     */
    public List<AmPmBuyingGoodsModel> getAllInfo() {

        List<AmPmBuyingGoodsModel> list = new ArrayList<AmPmBuyingGoodsModel>();
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        SQLiteDatabase db = dbAdapter.getDb();
        // DISTINCT applies to the pair, so one alarm time stored with two alert types yields two
        // entries, while many goods at the same time and type yield one.
        String sql = "select DISTINCT " + ALART_TIME +" , "+ALERT_TYPE+" from " + AM_PM_BUYING_ALRM_TABLE;
        Cursor cur = db.rawQuery(sql, null);
        try {
            while (cur.moveToNext()) {
                String alartTime = cur.getString(
                        cur.getColumnIndex(ALART_TIME)).trim();
                String alarmType = cur.getString(
                        cur.getColumnIndex(ALERT_TYPE)).trim();
                AmPmBuyingGoodsModel good = new AmPmBuyingGoodsModel();
                // The alarm time is carried in the model's sale start time field, so callers read
                // it from there, not from an alarm field.
                good.setSaleStartTime(alartTime);
                good.setType(alarmType);
                list.add(good);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getAllInfo", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (null != db) {
                db.close();
            }
            if (null != dbAdapter) {
                dbAdapter.close();
            }
        }

        // Empty when the table has no rows or when reading fails before the first row is complete.
        return list;
    }
}
