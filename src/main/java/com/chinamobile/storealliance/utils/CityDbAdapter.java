/*
 * Maps one SQLite file, City.db, to the app's model objects: cities and regions, city-selection
 * history, menu items, merchant categories, filter areas and wifi shop records. All instances
 * share one static open helper, and each instance keeps its own database handle. Almost every
 * public method reopens that handle when it is null or closed, runs its queries, and closes it
 * again in a finally block, so each call stands alone and callers need not call open() first.
 * Reads copy named cursor columns into models. Writes use ContentValues, bound arguments or SQL
 * text supplied by callers. Errors are logged or printed and swallowed, so callers get empty
 * lists, empty strings, null or unchanged rows instead of exceptions.
 */
package com.chinamobile.storealliance.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.CityUpdataModel;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterUpadtaSql;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.model.SortModel;
import com.chinamobile.storealliance.model.WifiShopBean;

import java.util.ArrayList;
import java.util.List;

public class CityDbAdapter {
    private static final String TAG_LOG = "CityDbAdapter";

    /** 城市选择历史表 */
    private static final String CITY_SELECT_HISTORY = "City_select_history";

    private static final String MENU_ITEM_TABLE = "Menu_Item_Table";

    /** 城市表 */
    private static final String CITY_CHANGE_TABLE = "CityChangeInfo";

    public static final String CITY_CHANGE_AREA_CODE = "area_code";

    public static final String CITY_CHANGE_REGION_CODE = "region_code";

    public static final String CITY_CHANGE_PARENT_REGION = "parent_region";

    public static final String CITY_CHANGE_NAME = "city_name";

    public static final String CITY_CHANGE_SORT_LETTER = "sort_letter";

    public static final String CITY_CHANGE_FIRST_LETTERS = "first_letters";

    public static final String CITY_CHANGE_HOT = "hot";

    public static final String CITY_CHANGE_SPELL = "name_spell";

    public static final String CATE_ID = "ID";
    
    public static final String CATE_NAME = "NAME";

    /**
     * Built once, by the first constructor call, and then reused by every instance, so the Context
     * passed to later constructors is never used.
     */
    private static DatabaseHelper DBHelper;

    /**
     * Per-instance handle. Each method reassigns it from the helper at its start and closes it at
     * its end, so between calls it normally holds a closed database.
     */
    private SQLiteDatabase db;

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "City.db";

    /**
     * city_id is assigned by SQLite. Every other column is declared not null, so a history row
     * needs a name, all three codes and a time.
     */
    private static final String CITY_SELECT_HISTORY_CREATE = "create table "
            + CITY_SELECT_HISTORY
            + " (city_id INTEGER PRIMARY KEY AUTOINCREMENT, city_name "
            + "text not" + " null,region_code "
            + "text not null, area_code text not null, parent_code text not null, select_time "
            + "TIMESTAMP not null);";

    /**
     * menu_position is declared text, and that decides how getMenuItems orders rows.
     */
    private static final String MENU_ITEM_TABLE_CREATE = "create table "
            + MENU_ITEM_TABLE
            + " (menu_id text, menu_icon text not null, menu_name text not null,"
            + "menu_position text not null, menu_event_id text not null);";

    /**
     * Only makes sure the shared helper exists; no database is opened here, so db stays null until
     * open() or a query method runs.
     */
    public CityDbAdapter(Context ctx) {
        getInstance(ctx);
    }

    /**
     * Lazy creation: the helper is built only while DBHelper is still null.
     */
    private static void getInstance(Context context) {
        if (DBHelper == null) {
            DBHelper = new DatabaseHelper(context);
        }
    }

    /**
     * Returns this so construction and opening can be chained, as in new
     * CityDbAdapter(ctx).open().
     */
    public CityDbAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the database held by the shared helper. Handles that other instances obtained
        // from the same helper are closed along with it.
        DBHelper.close();
    }

    /**
     * Unlike the other methods it does not close the handle afterwards; execSql and exeTeamSql
     * rely on this to run many statements in a row.
     */
    public void execSQL(String sql) {
        // Only a closed handle is reopened, so db must already have been set by open() or by an
        // earlier method call; a null handle is not checked here.
        if (!db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        db.execSQL(sql);
    }

    /**
     * 查询总包地的市
     * 
     * @return
     */
    public List<CityModel> getAllCities() {
        // Rows with level '1' and isshow '1' are returned, each copied into a CityModel with all
        // eight columns.
        List<CityModel> list = new ArrayList<CityModel>();
        // Reopen pattern used throughout: a null or closed handle is replaced by the helper's
        // database before any query runs.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        String sqlStr = "select " + CITY_CHANGE_REGION_CODE + ","
                + CITY_CHANGE_NAME + "," + CITY_CHANGE_PARENT_REGION + ","
                + CITY_CHANGE_AREA_CODE + "," + CITY_CHANGE_SORT_LETTER + ","
                + CITY_CHANGE_FIRST_LETTERS + "," + CITY_CHANGE_SPELL + ","
                + CITY_CHANGE_HOT + " from " + CITY_CHANGE_TABLE
                + " where level = '" + 1 + "' and isshow = '1'";
        Cursor cur = db.rawQuery(sqlStr, null);
        try {
            // Every column is trimmed, so a NULL value makes trim throw; the catch logs it, and
            // the rows collected before that row are returned.
            while (cur.moveToNext()) {
                CityModel cityModel = new CityModel();
                String regionCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String cityName = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_NAME)).trim();
                String parentRegion = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_PARENT_REGION)).trim();
                String areaCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();
                String sortLetter = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SORT_LETTER)).trim();
                String firstLetters = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_FIRST_LETTERS)).trim();
                String nameSpell = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SPELL)).trim();
                String hotStr = cur.getString(cur.getColumnIndex(CITY_CHANGE_HOT)).trim();

                cityModel.setRegionCode(regionCode);
                cityModel.setName(cityName);
                cityModel.setParentRegionCode(parentRegion);
                cityModel.setAreaCode(areaCode);
                // Sort letters are upper-cased before storing, so a stored "b" reaches callers as
                // "B".
                cityModel.setSortLetters(sortLetter.toUpperCase());
                cityModel.setFirstLetters(firstLetters);
                cityModel.setSmallStr(nameSpell);
                cityModel.setHotStr(hotStr);

                list.add(cityModel);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getAllCities", e);
        } finally {
            // The cursor and the handle are closed on every path, so the next call opens the
            // database again.
            cur.close();
            db.close();
        }

        return list;
    }

    /**
     * 查询总包地的市下的热门城市
     * 
     * @return
     */
    public List<CityModel> getHotCities(String parentRegionCode) {
        // Returns the shown rows under one parent region that are flagged hot, with only name,
        // area code, parent code and region code filled in.
        List<CityModel> list = new ArrayList<CityModel>();
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }

        String sqlStr = "select "
                + CITY_CHANGE_NAME
                + ","
                + CITY_CHANGE_AREA_CODE
                + ","
                + CITY_CHANGE_PARENT_REGION
                + ","
                + CITY_CHANGE_REGION_CODE
                + " from "
                + CITY_CHANGE_TABLE
                + " where "
                + CITY_CHANGE_PARENT_REGION
                + " = ? and "
                + CITY_CHANGE_HOT
                + " = '1' and isshow = '1'";

        // String.valueOf turns a null argument into the text "null", so a null code matches only
        // rows whose parent_region holds that literal text.
        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(parentRegionCode) });
        try {
            while (cur.moveToNext()) {
                CityModel model = new CityModel();
                String cityName = cur.getString(cur.getColumnIndex(CITY_CHANGE_NAME))
                        .trim();
                String areaCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();
                String parentCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_PARENT_REGION)).trim();
                String regionCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();

                model.setName(cityName);
                model.setAreaCode(areaCode);
                model.setParentRegionCode(parentCode);
                model.setRegionCode(regionCode);

                list.add(model);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getHotCities", e);
        } finally {
            cur.close();
            db.close();
        }

        return list;
    }

    /**
     * 查询code
     * 
     * @param cityName
     * @return
     */
    public CityModel getParentRegionCode(String cityName) {
        // Stays null when no shown row has this name, and null is what the caller then receives.
        CityModel cityModel = null;
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }

        String sqlStr = "select " + CITY_CHANGE_REGION_CODE + ","
                + CITY_CHANGE_PARENT_REGION + "," + CITY_CHANGE_AREA_CODE + ","
                + CITY_CHANGE_SORT_LETTER + "," + CITY_CHANGE_FIRST_LETTERS
                + "," + CITY_CHANGE_SPELL + "," + "locate_area from "
                + CITY_CHANGE_TABLE + " where " + CITY_CHANGE_NAME + " = ?"
                + " and isshow = '1'";
        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(cityName) });
        try {
            // If several shown rows share the name, each one replaces cityModel, so the last row
            // read wins.
            while (cur.moveToNext()) {
                cityModel = new CityModel();
                String regionCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String parentRegion = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_PARENT_REGION)).trim();
                String areaCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();
                String sortLetter = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SORT_LETTER)).trim();
                String firstLetters = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_FIRST_LETTERS)).trim();
                String nameSpell = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SPELL)).trim();

                cityModel.setRegionCode(regionCode);
                // The name comes from the argument, not from the row. Sort letters are kept as
                // stored rather than upper-cased as in getAllCities, and the hot flag is not read.
                cityModel.setName(cityName);
                cityModel.setParentRegionCode(parentRegion);
                cityModel.setAreaCode(areaCode);
                cityModel.setSortLetters(sortLetter);
                cityModel.setFirstLetters(firstLetters);
                cityModel.setSmallStr(nameSpell);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getParentRegionCode", e);
        } finally {
            cur.close();
            db.close();
        }

        return cityModel;
    }

    /**
     * 查询父区域信息
     * 
     * @param code
     * @return
     */
    public String getParentInfo(String code) {
        String result = "";
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }

        // There is no isshow filter here, so hidden rows are searched too.
        String sqlStr = "select locate_area from " + CITY_CHANGE_TABLE
                + " where " + CITY_CHANGE_REGION_CODE + " = ?";
        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(code) });
        try {
            while (cur.moveToNext()) {
                // The last matching row wins, and "" is returned when no row matches.
                result = cur.getString(cur.getColumnIndex("locate_area")).trim();
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getParentRegionCode", e);
        } finally {
            cur.close();
            db.close();
        }

        return result;
    }

    /**
     * 查询area_code
     * 
     * @param area
     * @return
     */
    public String getCityCode(String area) {
        String resultStr = "";
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }

        // Only shown rows are searched; the last match wins, and "" is returned when the name is
        // unknown.
        String sqlStr = "select " + CITY_CHANGE_AREA_CODE + " from "
                + CITY_CHANGE_TABLE + " where " + CITY_CHANGE_NAME + " = ?"
                + " and isshow = '1'";
        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(area) });
        try {
            while (cur.moveToNext()) {
                resultStr = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getCityCode", e);
        } finally {
            cur.close();
            db.close();
        }

        return resultStr;
    }

    /**
     * 插入城市选择历史
     * 
     * @param cityName
     *            城市名
     * @param areaCode
     * @param parentCode
     * @param regionCode
     */
    public void updataCitySelectHistory(String cityName, String areaCode,
            String parentCode, String regionCode) {
        // Keeps at most seven history rows: a known city is refreshed, a new city is appended, and
        // when the table is full the oldest row is overwritten.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        // All stored names are read first, so that one of the three branches below can be chosen.
        String sqlStr1 = "select city_name from " + CITY_SELECT_HISTORY;
        Cursor cur = db.rawQuery(sqlStr1, null);
        try {
            List<String> cityList = new ArrayList<String>();
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex("city_name"));
                cityList.add(name);
            }
            // Cap of seven: with seven or more rows and a city not yet stored, the row with the
            // oldest select_time is reused instead of inserting. Example: with seven cities
            // stored, choosing an eighth overwrites the least recently chosen one, and the count
            // stays seven.
            if (cityList.size() >= 7 && !cityList.contains(cityName)) {
                // "limit 0,1" after the ascending sort picks only the single oldest row.
                String sqlStr2 = "select city_id,city_name from "
                        + CITY_SELECT_HISTORY
                        + " order by select_time Asc limit 0,1";
                Cursor cur2 = db.rawQuery(sqlStr2, null);
                String idStr = "";
                try {
                    while (cur2.moveToNext()) {
                        idStr = String.valueOf(cur2.getInt(cur2
                                .getColumnIndex("city_id")));
                    }

                    // idStr stays "" only when the second query returns nothing; then nothing is
                    // written.
                    if (!TextUtils.isEmpty(idStr)) {
                        ContentValues cv1 = new ContentValues();
                        cv1.put("city_name", cityName);
                        cv1.put("select_time", Util.getTimeString());
                        cv1.put("area_code", areaCode);
                        cv1.put("parent_code", parentCode);
                        cv1.put("region_code", regionCode);
                        // 更新数据
                        String[] args = { String.valueOf(idStr) };
                        // The whole row is rewritten under the old city_id, so the replaced city
                        // disappears from history.
                        db.update(CITY_SELECT_HISTORY, cv1, "city_id=?", args);
                    }
                } catch (Exception e) {
                    LogUtil.e("CityDBAdapter", "updataCitySelectHistory", e);
                } finally {
                    cur2.close();
                }
            } else if (cityList.contains(cityName)) {
                ContentValues cv1 = new ContentValues();
                cv1.put("city_name", cityName);
                cv1.put("select_time", Util.getTimeString());
                cv1.put("area_code", areaCode);
                cv1.put("parent_code", parentCode);
                cv1.put("region_code", regionCode);
                // 更新数据
                String[] args = { String.valueOf(cityName) };
                db.update(CITY_SELECT_HISTORY, cv1, "city_name=?", args);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("city_name", cityName);
                cv.put("select_time", Util.getTimeString());
                cv.put("area_code", areaCode);
                cv.put("parent_code", parentCode);
                cv.put("region_code", regionCode);
                db.insert(CITY_SELECT_HISTORY, null, cv);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "updataCitySelectHistory", e);
        } finally {
            // Only the outer cursor is closed here; cur2 is closed in its own finally.
            cur.close();
            db.close();
        }
    }

    /**
     * 获得城市选择历史
     * 
     * @return
     */
    public List<CityModel> getSelectHistory() {
        List<CityModel> list = new ArrayList<CityModel>();
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        // Newest first, by the select_time written in updataCitySelectHistory. Values are not
        // trimmed here, unlike the CityChangeInfo queries.
        String sqlStr = "select city_name ,area_code ,region_code"
                + ", parent_code from " + CITY_SELECT_HISTORY
                + " order by select_time desc";
        Cursor cur = db.rawQuery(sqlStr, null);
        try {
            while (cur.moveToNext()) {
                CityModel model = new CityModel();
                String cityName = cur.getString(cur.getColumnIndex("city_name"));
                String areaCode = cur.getString(cur.getColumnIndex("area_code"));
                String parentCode = cur.getString(cur
                        .getColumnIndex("parent_code"));
                String regionCode = cur.getString(cur
                        .getColumnIndex("region_code"));
                model.setName(cityName);
                model.setAreaCode(areaCode);
                model.setRegionCode(regionCode);
                model.setParentRegionCode(parentCode);
                list.add(model);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getSelectHistory", e);
        } finally {
            cur.close();
            db.close();
        }
        return list;
    }

    /**
     * 存储menu项信息
     * 
     * @param list
     */
    public void saveMenuItems(List<MenuItemModel> list) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        // Replace-all: the table is emptied, then refilled with one insert per item, without a
        // transaction, so a failure partway leaves only the items inserted so far.
        String sql = "delete from " + MENU_ITEM_TABLE;
        try {
            db.execSQL(sql);
            for (int i = 0; i < list.size(); i++) {
                MenuItemModel model = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put("menu_id", model.getId());
                cv.put("menu_icon", model.getIcon());
                cv.put("menu_name", model.getName());
                cv.put("menu_event_id", model.getEventId());
                cv.put("menu_position", model.getPosition());
                db.insert(MENU_ITEM_TABLE, null, cv);
            }
        } catch (SQLException e) {
            LogUtil.e("CityDBAdapter", "saveMenuItems", e);
        } finally {
            db.close();
        }
    }

    /**
     * 获取menu项信息
     * 
     * @return list
     */
    public List<MenuItemModel> getMenuItems() {
        List<MenuItemModel> list = new ArrayList<MenuItemModel>();
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }

        // Because menu_position is a text column, ordering is by text: "10" sorts before "2".
        String sqlStr = "select menu_id,menu_icon,menu_name,menu_event_id,menu_position from "
                + MENU_ITEM_TABLE + " order by menu_position Asc";
        Cursor cur = db.rawQuery(sqlStr, null);
        try {
            while (cur.moveToNext()) {
                MenuItemModel model = new MenuItemModel();
                model.setEventId(cur.getString(cur
                        .getColumnIndex("menu_event_id")));
                model.setIcon(cur.getString(cur.getColumnIndex("menu_icon")));
                model.setId(cur.getString(cur.getColumnIndex("menu_id")));
                model.setName(cur.getString(cur.getColumnIndex("menu_name")));
                model.setPosition(cur.getString(cur
                        .getColumnIndex("menu_position")));
                list.add(model);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getMenuItems", e);
        } finally {
            cur.close();
            db.close();
        }

        return list;
    }

    /**
     * 查询父区域下面的下级地区，mode为1时去掉第一项
     * 
     * @param regionCode
     *            区域code
     * @param mode
     * @return
     */
    public List<CityModel> getAreaFromCity(String regionCode, int mode) {
        List<CityModel> list = new ArrayList<CityModel>();
        // Children of a region come from rows whose parent_region equals the given code, with no
        // isshow filter.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        String sqlStr = "select " + CITY_CHANGE_REGION_CODE + ","
                + CITY_CHANGE_NAME + "," + CITY_CHANGE_PARENT_REGION + ","
                + CITY_CHANGE_AREA_CODE + " from " + CITY_CHANGE_TABLE
                + " where " + CITY_CHANGE_PARENT_REGION + " = ?"
                + " order by " + CITY_CHANGE_REGION_CODE + " asc";

        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(regionCode) });
        try {
            while (cur.moveToNext()) {
                CityModel cityModel = new CityModel();
                String regionCodeStr = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String cityName = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_NAME)).trim();
                String parentRegion = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_PARENT_REGION)).trim();
                String areaCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();

                cityModel.setRegionCode(regionCodeStr);
                cityModel.setName(cityName);
                cityModel.setParentRegionCode(parentRegion);
                cityModel.setAreaCode(areaCode);

                list.add(cityModel);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getAreaFromCity", e);
        } finally {
            cur.close();
            db.close();
        }

        // Mode 1 drops the first row after the ascending sort. Example: children with codes 100,
        // 101 and 102 come back as 101 and 102. The isEmpty check lets an empty result pass
        // through unchanged.
        if (mode == 1 && !list.isEmpty()) {
            list.remove(0);
        }
        return list;
    }

    /**
     * 获得所有省
     * 
     * @return
     */
    public List<CityModel> getAllProvince() {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        List<CityModel> list = new ArrayList<CityModel>();
        // Provinces are the shown rows whose parent_region is '0'; only the code and name are
        // filled in.
        String sqlStr = "select " + CITY_CHANGE_REGION_CODE + ","
                + CITY_CHANGE_NAME + " from " + CITY_CHANGE_TABLE + " where "
                + CITY_CHANGE_PARENT_REGION + " = '0' and isshow = '1'";

        Cursor cur = db.rawQuery(sqlStr, null);
        try {
            while (cur.moveToNext()) {
                CityModel cityModel = new CityModel();
                String regionCodeStr = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String cityName = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_NAME)).trim();

                cityModel.setRegionCode(regionCodeStr);
                cityModel.setName(cityName);

                list.add(cityModel);
            }
        } catch (Exception e) {
            // The log tag names getAreaFromCity, so log lines from this method read as if they
            // came from that one.
            LogUtil.e("CityDBAdapter", "getAreaFromCity", e);
        } finally {
            cur.close();
            db.close();
        }

        return list;
    }

    /**
     * 获得某省下面的所有城市
     * 
     * @param parentCode
     * @return
     */
    public List<CityModel> getAllCities(String parentCode) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        List<CityModel> list = new ArrayList<CityModel>();
        // Same columns and conversions as getAllCities(), but narrowed to one parent region
        // through a bound argument.
        String sqlStr = "select " + CITY_CHANGE_REGION_CODE + ","
                + CITY_CHANGE_NAME + "," + CITY_CHANGE_PARENT_REGION + ","
                + CITY_CHANGE_AREA_CODE + "," + CITY_CHANGE_SORT_LETTER + ","
                + CITY_CHANGE_FIRST_LETTERS + "," + CITY_CHANGE_SPELL + ","
                + CITY_CHANGE_HOT + " from " + CITY_CHANGE_TABLE
                + " where " + CITY_CHANGE_PARENT_REGION + " = ?"
                + " and isshow ='1' and level = '1'";

        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(parentCode) });
        try {
            while (cur.moveToNext()) {
                CityModel cityModel = new CityModel();
                String regionCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String cityName = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_NAME)).trim();
                String parentRegion = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_PARENT_REGION)).trim();
                String areaCode = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_AREA_CODE)).trim();
                String sortLetter = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SORT_LETTER)).trim();
                String firstLetters = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_FIRST_LETTERS)).trim();
                String nameSpell = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_SPELL)).trim();
                String hotStr = cur.getString(cur.getColumnIndex(CITY_CHANGE_HOT)).trim();

                cityModel.setRegionCode(regionCode);
                cityModel.setName(cityName);
                cityModel.setParentRegionCode(parentRegion);
                cityModel.setAreaCode(areaCode);
                cityModel.setSortLetters(sortLetter.toUpperCase());
                cityModel.setFirstLetters(firstLetters);
                cityModel.setSmallStr(nameSpell);
                cityModel.setHotStr(hotStr);

                list.add(cityModel);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "getAreaFromCity", e);
        } finally {
            cur.close();
            db.close();
        }

        return list;
    }

    /**
     * 更新城市
     * 
     * @param list
     */
    public void execSql(List<CityUpdataModel> list) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                CityUpdataModel model = list.get(i);
                String sqlStr = model.getSqlStr();
                // Statements whose text starts with lowercase "insert" first delete every
                // CityChangeInfo row with that city name, so resending a city replaces it instead
                // of adding a duplicate. The test is case-sensitive, so "INSERT" goes straight to
                // the else branch.
                if (sqlStr.startsWith("insert")) {
                    String name = model.getCityName();
                    String tempSql = "delete from " + CITY_CHANGE_TABLE
                            + " where " + CITY_CHANGE_NAME + " = ?";
                    db.execSQL(tempSql, new Object[] { String.valueOf(name) });
                    // Runs through execSQL(String), which leaves the handle open, so the whole
                    // loop uses one connection. The first failing statement ends the loop, and the
                    // rest are skipped.
                    execSQL(sqlStr);
                } else {
                    execSQL(sqlStr);
                }
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "execSql", e);
        } finally {
            db.close();
        }
    }

    /**
     * Groups cities by locate_area: one SortModel per distinct non-empty value, each holding the
     * region code and name of every row with that value. The first pass collects the values, and
     * the second runs one query per value.
     */
    public List<SortModel> getLocateArea() {
        // 将结果返回给调用方
        List<SortModel> list = new ArrayList<SortModel>();
        // 存的是locate_area字段的值
        List<String> locateList = new ArrayList<String>();

        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        // The "<> ''" test drops empty strings, and NULL values drop out as well, because a
        // comparison with NULL is never true.
        String sqlStr = "SELECT DISTINCT locate_area FROM " + CITY_CHANGE_TABLE + " WHERE " + "locate_area <> ''";

        Cursor cur = db.rawQuery(sqlStr, null);
        try {
            // locate_area
            while (cur.moveToNext()) {
                String locateAreaStr = cur.getString(cur.getColumnIndex("locate_area")).trim();
                locateList.add(locateAreaStr);
            }

            // 执行二级查询
            for (String locateStr : locateList) {
                // The second pass has no isshow filter, and its values are not trimmed.
                String sqlSec = "SELECT " +
                        CITY_CHANGE_REGION_CODE + "," + CITY_CHANGE_NAME
                        + " FROM " + CITY_CHANGE_TABLE + " WHERE locate_area = ?";

                // 在返回的结果对象中封装区域，其下是城市
                SortModel sortM = new SortModel();
                sortM.setName(locateStr);

                // 存放城市区域代码，城市名
                List<CityModel> listTemp = new ArrayList<CityModel>();
                // cur is reassigned for every area, so the finally closes whichever cursor was
                // opened last.
                cur = db.rawQuery(sqlSec, new String[] { locateStr });
                while (cur.moveToNext()) {
                    String regionCodeStr = cur.getString(cur.getColumnIndex(CITY_CHANGE_REGION_CODE));
                    String cityNameStr = cur.getString(cur.getColumnIndex(CITY_CHANGE_NAME));
                    CityModel model = new CityModel();
                    model.setRegionCode(regionCodeStr);
                    model.setName(cityNameStr);
                    listTemp.add(model);
                }

                // 将区域名与代码＼城市名封装到返回对象中
                sortM.setmChild(listTemp);
                list.add(sortM);
            }
        } catch (Exception e) {
            LogUtil.e("getLocateArea", "execSql", e);
        } finally {
            // 关闭数据库和游标
            if (db != null)
                db.close();
            if (cur != null)
                cur.close();
        }
        return list;
    }

    public int getPositionForMenu(String name) {
        // -2 is the result when no menu item has this name. Otherwise the last matching row's
        // position is parsed, so a stored "3" gives 3; a non-numeric position is caught and leaves
        // the value from before that row.
        int result = -2;

        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        String sqlStr = "select menu_position from "
                + MENU_ITEM_TABLE + " where menu_name = ?";

        Cursor cur = db.rawQuery(sqlStr, new String[] { String.valueOf(name) });
        try {
            while (cur.moveToNext()) {
                String position = cur.getString(cur.getColumnIndex("menu_position")).trim();
                result = Integer.parseInt(position);
            }
        } catch (Exception e) {
            LogUtil.e("getLocateArea", "execSql", e);
        } finally {
            if (db != null)
                db.close();
            if (cur != null)
                cur.close();
        }
        return result;
    }

    /**
     * 根据城市code查询城市名称
     * 
     * @param region_code
     * @return
     */
    public String getCityNameByCode(String region_code) {
        String name = null;

        // The first matching row's second column is returned, or null when there is no match.
        Cursor cursor = null;
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        try {
            // select * read by index 1 takes the table's second column, so the result depends on
            // the column order of CityChangeInfo rather than on a column name.
            String sql = "select * from " + CITY_CHANGE_TABLE + " where " + CITY_CHANGE_REGION_CODE + "=?";
            cursor = db.rawQuery(sql, new String[] { String.valueOf(region_code) });
            if (cursor.moveToNext()) {
                name = cursor.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return name;
    }

    /**
     * 按area_code查询下级区域
     * 
     * @param areaCode
     * @return
     */
    public List<FilterBean> getAreaFromFilter(String areaCode) {
        // Two-step lookup of the level 2 areas under one area_code: shown rows first, then all
        // rows as a fallback.
        List<FilterBean> list = null;
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        String[] areaArgs = { String.valueOf(areaCode) };
        // First query: level 2 rows with isshow 1 for the given area_code, ordered by region code.
        String sqlShow = "select " + CITY_CHANGE_NAME + "," + CITY_CHANGE_REGION_CODE +
                " from " + CITY_CHANGE_TABLE + " where level = 2 and isshow = 1 and "
                + CITY_CHANGE_AREA_CODE + " = ?"
                + " ORDER BY " + CITY_CHANGE_REGION_CODE + " ASC";
        // Fallback query: every level 2 row for that area_code, regardless of isshow.
        String sqlAll = "select " + CITY_CHANGE_NAME + "," + CITY_CHANGE_REGION_CODE +
            " from " + CITY_CHANGE_TABLE + " where level = 2 and " +
            CITY_CHANGE_AREA_CODE + " = ?"
            + " ORDER BY REGION_CODE ASC";

        Cursor cur = db.rawQuery(sqlShow, areaArgs);
        try {

            list = readRegionCursor(cur, areaCode);
            // Returns the shown rows when there are any, and also returns at once whenever
            // Fields.filterBack is set, even with an empty list. The finally runs before the
            // return and closes the cursor and the handle.
            if (Fields.filterBack || (list != null && list.size() > 0)) {
                return list;
            }

            // 没有显示的区域时查找全部区域，并去掉第一项
            cur = db.rawQuery(sqlAll, areaArgs);
            list = readRegionCursor(cur, areaCode);
            // The first row of the full list is dropped, as in getAreaFromCity mode 1. Any
            // exception falls into the empty catch, and the list last assigned is returned.
            list.remove(0);
            return list;
        } catch (Exception e) {
        } finally {
            cur.close();
            db.close();
        }
        return list;
    }
    
    /**
     * 查询区域
     * @param cur
     * @param areaCode
     * @return
     */
    private List<FilterBean> readRegionCursor(Cursor cur, String areaCode) {
        // Copies region_code into the bean id and city_name into its name, both trimmed. A failing
        // row ends the loop, and the beans read so far are returned. The cursor stays open; the
        // caller closes it.
        List<FilterBean> list = new ArrayList<FilterBean>();
        try {
            while (cur.moveToNext()) {
                FilterBean filterRegion = new FilterBean();

                String regionCodeStr = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_REGION_CODE)).trim();
                String cityName = cur.getString(
                        cur.getColumnIndex(CITY_CHANGE_NAME)).trim();

                filterRegion.setId(regionCodeStr);
                filterRegion.setName(cityName);

                list.add(filterRegion);
            }
        } catch (Exception e) {
            LogUtil.e("TAG_LOG", "readRegionCursor", e);
        }

        return list;
    }

    /**
     * 获得商家分类 - 父类
     * 
     * @return
     */
    public List<FilterBean> getCateParentFromFilter() {

        // Builds the category tree for the filter: top-level categories, each with its own child
        // list, headed by a synthetic entry for all categories.
        List<FilterBean> cateParentList = new ArrayList<FilterBean>();

        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        String sqlChang = "select " + CATE_NAME + "," + CATE_ID
                + " from t_market_type where isview = 1 ";
        String sqlAll = "select " + CATE_NAME + "," + CATE_ID
                + " from t_market_type where p_id = 500 ";
        // Categories marked isview = 1 are tried first; the rows with p_id = 500 are used when
        // that gives no real category.
        Cursor cursor = db.rawQuery(sqlChang, null);
        try {
            cateParentList = readCateCursor(cursor);
            // The test is size > 1 rather than > 0 because readCateCursor always prepends the
            // synthetic all-categories entry; a list of one means no real category was found.
            if(cateParentList != null && cateParentList.size() > 1) {
                return cateParentList;
            }
            cursor = db.rawQuery(sqlAll, null);
            cateParentList = readCateCursor(cursor);
            return cateParentList;
        } catch (Exception e) {
        } finally {
            db.close();
            cursor.close();
        }

        return cateParentList;
    }

    /**
     * Each row becomes a parent bean whose children are loaded by a nested query while this cursor
     * is still being read.
     */
    private List<FilterBean> readCateCursor(Cursor cursor) {
        List<FilterBean> cateParentList = new ArrayList<FilterBean>();
        try {
            while (cursor.moveToNext()) {
                FilterBean cateParent = new FilterBean();
                String name = cursor.getString(cursor.getColumnIndex(CATE_NAME))
                        .trim();
                int id = cursor.getInt(cursor.getColumnIndex(CATE_ID));
                cateParent.setName(name);
                cateParent.setId(String.valueOf(id));
                // Image names are built from the id: id 12 gives "type_normal12" and
                // "type_pressed12".
                cateParent.setNormalImage("type_normal" + id);
                cateParent.setPressedImage("type_pressed" + id);

                /** 获得商家分类 - 子类 */
                List<FilterBean> cateChildList = getCateChildFromFilter(id,
                        cateParent);

                cateParent.setChildList(cateChildList);
                cateParentList.add(cateParent);
            }

            // A synthetic parent with id "-1" and images numbered 0 is built here. Its only child
            // copies its own id and name.
            FilterBean filterFirstParent = new FilterBean();
            filterFirstParent.setId("-1");
            filterFirstParent.setName("全部分类");
            filterFirstParent.setNormalImage("type_normal0");
            filterFirstParent.setPressedImage("type_pressed0");

            List<FilterBean> filterFirstChildList = new ArrayList<FilterBean>();
            FilterBean filterFirstChild = new FilterBean();
            filterFirstChild.setId(filterFirstParent.getId());
            filterFirstChild.setName(filterFirstParent.getName());
            filterFirstChildList.add(filterFirstChild);
            filterFirstParent.setChildList(filterFirstChildList);

            // Inserting at index 0 keeps the synthetic entry first, whatever order the query
            // returned.
            cateParentList.add(0, filterFirstParent);
            return cateParentList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cateParentList;
    }

    /**
     * 获得商家分类 - 子类
     * 
     * @param p_id
     * @return
     */
    private List<FilterBean> getCateChildFromFilter(int p_id,
            FilterBean cateParent) {
        // Reads the categories whose p_id equals the parent id, then adds an entry for the parent
        // itself in front.
        List<FilterBean> cateChildList = new ArrayList<FilterBean>();
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        String sql = "select " + CATE_NAME + "," + CATE_ID
                + " from t_market_type where p_id = " + p_id;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (p_id != 600) { // 600 分类不列出子类
                while (cursor.moveToNext()) {
                    FilterBean cateChild = new FilterBean();
                    String name = cursor.getString(
                            cursor.getColumnIndex(CATE_NAME)).trim();
                    int id = cursor.getInt(cursor.getColumnIndex(CATE_ID));
                    cateChild.setName(name);
                    cateChild.setId(String.valueOf(id));

                    cateChildList.add(cateChild);
                }
            }

            // Every child list starts with an entry whose name is "全部" followed by the parent's
            // name and whose id is the parent's id. For p_id 600 this is the only entry.
            FilterBean cateChild = new FilterBean();
            cateChild.setName("全部" + cateParent.getName());
            cateChild.setId(cateParent.getId());
            cateChildList.add(0, cateChild);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This closes the handle that readCateCursor's caller is still reading from; the next
            // call here reopens it through the check at the top.
            db.close();
            cursor.close();
        }

        return cateChildList;
    }

    /** 将所有分类和二级区域隐藏掉 */
    public void setIsNotShow() {
        // Every category with isview 1 and every level 2 region with isshow 1 is reset to 0, so
        // later setCateIsView and setRegionIsShow calls decide exactly which ones are shown.
        // Errors are ignored without logging.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getReadableDatabase();
        }
        try {
            String sqlCate = "UPDATE t_market_type SET isview = 0 where isview = 1";
            String sqlRegion = "UPDATE citychangeinfo SET isshow = 0 where level = 2 and isshow = 1";
            db.execSQL(sqlCate);
            db.execSQL(sqlRegion);
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    /**
     * 设置分类是否显示
     * 
     */
    public void setCateIsView(StringBuffer id) {
        try {
            if (db == null || !db.isOpen()) {
                db = DBHelper.getReadableDatabase();
            }
            // The buffer's text is placed verbatim inside "in (...)", so it must already be a
            // comma-separated id list: "3,5,9" gives "id in (3,5,9)". Rows whose P_id is 0 are
            // never switched on.
            String sqlCate = "UPDATE t_market_type SET isview = 1 where P_id != 0 and id in ("
                    + id + ")";
            LogUtil.d(TAG_LOG, "sqlCate = " + sqlCate);
            db.execSQL(sqlCate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 设置区域是否显示
     * 
     * @param regionCode
     */
    public void setRegionIsShow(StringBuffer regionCode) {
        try {

            if (db == null || !db.isOpen()) {
                db = DBHelper.getReadableDatabase();
            }

            // The same verbatim splice is used for region codes, limited to level 2 rows, so the
            // buffer must hold the codes exactly as they should appear in SQL.
            String sqlCate = "UPDATE citychangeinfo SET isshow = 1 where level = 2 and region_code in ("
                    + regionCode + ")";

            // The statement is logged at error level with TAG_LOG, unlike setCateIsView, which
            // logs at debug level.
            LogUtil.e(TAG_LOG, "sqlCate = " + sqlCate);

            db.execSQL(sqlCate);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * 执行筛选更新语句
     * 
     * @param list
     */
    public void exeTeamSql(List<FilterUpadtaSql> list) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        try {
            // Runs the caller-supplied statements in list order through execSQL(String). The first
            // failure is logged and stops the remaining statements.
            for (int i = 0; i < list.size(); i++) {
                FilterUpadtaSql model = list.get(i);
                String sqlStr = model.getSqlStr();
                execSQL(sqlStr);
            }
        } catch (Exception e) {
            LogUtil.e("CityDBAdapter", "execSql", e);
        } finally {
            db.close();
        }
    }
    
    /**
     * 查询wifi店铺信息
     * @param id
     * @return WifiShopBean
     */
    public WifiShopBean selectWifiShop(String id) {
        // This method reopens through open(), which takes the writable database, instead of the
        // helper's readable one.
        if (db == null || !db.isOpen()) {
            open();
        }

        WifiShopBean wifiShopBean = null;
        // Only rows with status '1' and the given order_id are read.
        String  sqlString = "SELECT * from t_shop_wifi_info where order_id = ?"
                      + " and STATUS = '1'";
  
        Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(id) });
        try {
            // The last matching row wins, and null is returned when there is none.
            while (cursor.moveToNext()) {
                wifiShopBean = new WifiShopBean();
                
                String ORDER_ID = cursor.getString(cursor.getColumnIndex("ORDER_ID"));
                String EVENT_CONTENT = cursor.getString(cursor.getColumnIndex("EVENT_CONTENT"));
                String SHOP_ID = cursor.getString(cursor.getColumnIndex("SHOP_ID"));
                String EVENT_ID = cursor.getString(cursor.getColumnIndex("EVENT_ID"));
                String SSID = cursor.getString(cursor.getColumnIndex("SSID"));
                String PASSWORD = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                String TYPE = cursor.getString(cursor.getColumnIndex("TYPE"));
                String MAP_DIM = cursor.getString(cursor.getColumnIndex("MAP_DIM"));
                String MAP_LON = cursor.getString(cursor.getColumnIndex("MAP_LON"));
                String NAME = cursor.getString(cursor.getColumnIndex("NAME"));
                String STORE_ID = cursor.getString(cursor.getColumnIndex("STORE_ID"));
                String STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
                String MAP_TYPE = cursor.getString(cursor.getColumnIndex("MAP_TYPE"));
                String CREAT_TIME = cursor.getString(cursor.getColumnIndex("CREAT_TIME"));
                String UPDATE_TIME = cursor.getString(cursor.getColumnIndex("UPDATE_TIME"));
                
                wifiShopBean.setName(NAME);
                // MAP_DIM is parsed into the latitude and MAP_LON into the longitude. A NULL or
                // non-numeric value throws; the catch logs it, and the bean is returned with only
                // its name set.
                wifiShopBean.setMapLat(Double.parseDouble(MAP_DIM));
                wifiShopBean.setMapLon(Double.parseDouble(MAP_LON));
                wifiShopBean.setType(TYPE);
                wifiShopBean.setPassword(PASSWORD);
                wifiShopBean.setSSID(SSID);
                wifiShopBean.setId(ORDER_ID);
                wifiShopBean.setEventContent(EVENT_CONTENT);
                wifiShopBean.setShopId(SHOP_ID);
                wifiShopBean.setEventId(EVENT_ID);
                wifiShopBean.setStoreId(STORE_ID);
                wifiShopBean.setStatus(STATUS);
                wifiShopBean.setMapType(MAP_TYPE);
                wifiShopBean.setCreateTime(CREAT_TIME);
                wifiShopBean.setUpdateTime(UPDATE_TIME);
            }

        } catch (Exception e) {
            LogUtil.e("CityDbAdapter", "CityDbAdapter", e);
        } finally {
            db.close();
            cursor.close();
        }
        return wifiShopBean;
    }
    
    /**
     * 查询WiFi店铺信息
     * @return List<WifiShopBean>
     */
    public List<WifiShopBean> getWifiShops() {
        if (db == null || !db.isOpen()) {
            open();
        }

        // All wifi shops with status '1', each converted the same way as in selectWifiShop.
        List<WifiShopBean> list = new ArrayList<WifiShopBean>();
        String  sqlString = "SELECT * from t_shop_wifi_info where STATUS = '1'";
        
        Cursor cursor = db.rawQuery(sqlString, null);
        
        try {
            // A row whose coordinates fail to parse ends the loop. That bean is not added, and
            // only the earlier rows are returned.
            while (cursor.moveToNext()) {
                WifiShopBean wifiShopBean = new WifiShopBean();
                
                String ORDER_ID = cursor.getString(cursor.getColumnIndex("ORDER_ID"));
                String EVENT_CONTENT = cursor.getString(cursor.getColumnIndex("EVENT_CONTENT"));
                String SHOP_ID = cursor.getString(cursor.getColumnIndex("SHOP_ID"));
                String EVENT_ID = cursor.getString(cursor.getColumnIndex("EVENT_ID"));
                String SSID = cursor.getString(cursor.getColumnIndex("SSID"));
                String PASSWORD = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                String TYPE = cursor.getString(cursor.getColumnIndex("TYPE"));
                String MAP_DIM = cursor.getString(cursor.getColumnIndex("MAP_DIM"));
                String MAP_LON = cursor.getString(cursor.getColumnIndex("MAP_LON"));
                String NAME = cursor.getString(cursor.getColumnIndex("NAME"));
                String STORE_ID = cursor.getString(cursor.getColumnIndex("STORE_ID"));
                String STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
                String MAP_TYPE = cursor.getString(cursor.getColumnIndex("MAP_TYPE"));
                String CREAT_TIME = cursor.getString(cursor.getColumnIndex("CREAT_TIME"));
                String UPDATE_TIME = cursor.getString(cursor.getColumnIndex("UPDATE_TIME"));
                
                wifiShopBean.setName(NAME);
                wifiShopBean.setMapLat(Double.parseDouble(MAP_DIM));
                wifiShopBean.setMapLon(Double.parseDouble(MAP_LON));
                wifiShopBean.setType(TYPE);
                wifiShopBean.setPassword(PASSWORD);
                wifiShopBean.setSSID(SSID);
                wifiShopBean.setId(ORDER_ID);
                wifiShopBean.setEventContent(EVENT_CONTENT);
                wifiShopBean.setShopId(SHOP_ID);
                wifiShopBean.setEventId(EVENT_ID);
                wifiShopBean.setStoreId(STORE_ID);
                wifiShopBean.setStatus(STATUS);
                wifiShopBean.setMapType(MAP_TYPE);
                wifiShopBean.setCreateTime(CREAT_TIME);
                wifiShopBean.setUpdateTime(UPDATE_TIME);
                
                list.add(wifiShopBean);
            }

        } catch (Exception e) {
            LogUtil.e("CityDbAdapter", "CityDbAdapter", e);
        } finally {
            db.close();
            cursor.close();
        }
        
        return list;
        
    }
    
    /**
     * 插入WiFi店铺信息
     * @param list
     */
    public void insertWifiInfo(List<WifiShopBean> list) {
        if(db == null || !db.isOpen()) {
            open();
        }
        
        // Works bean by bean without a transaction, so a failure leaves the beans before it
        // written and skips the rest.
        try {
            for (int i = 0; i < list.size(); i++) {
                WifiShopBean bean = list.get(i);
                
                // Delete then insert by ORDER_ID keeps one row per order id, and a resent bean
                // replaces the stored one.
                String deleteSql = "delete from t_shop_wifi_info where ORDER_ID = ?";
                db.execSQL(deleteSql, new Object[] { String.valueOf(bean.getId()) });
                
                String insertSql = "INSERT into t_shop_wifi_info (ORDER_ID,SSID,PASSWORD,TYPE,"
                        + "STORE_ID,SHOP_ID,NAME,EVENT_ID,EVENT_CONTENT,STATUS,MAP_LON,"
                        + "MAP_DIM,MAP_TYPE,CREAT_TIME,UPDATE_TIME) VALUES "
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // Each value goes through String.valueOf, so a null field is stored as the text
                // "null" and a coordinate as its decimal text, for example 1.5 as "1.5". The
                // latitude goes into MAP_DIM, matching how the read methods parse it back.
                db.execSQL(insertSql, new Object[] {
                        String.valueOf(bean.getId()),
                        String.valueOf(bean.getSSID()),
                        String.valueOf(bean.getPassword()),
                        String.valueOf(bean.getType()),
                        String.valueOf(bean.getStoreId()),
                        String.valueOf(bean.getShopId()),
                        String.valueOf(bean.getName()),
                        String.valueOf(bean.getEventId()),
                        String.valueOf(bean.getEventContent()),
                        String.valueOf(bean.getStatus()),
                        String.valueOf(bean.getMapLon()),
                        String.valueOf(bean.getMapLat()),
                        String.valueOf(bean.getMapType()),
                        String.valueOf(bean.getCreateTime()),
                        String.valueOf(bean.getUpdateTime()) });
            }
        } catch (Exception e) {
            LogUtil.e("CityDbAdapter", "CityDbAdapter", e);
        } finally {
            db.close();
        }
    }

    /**
     * Creates only the history and menu tables. CityChangeInfo, t_market_type and t_shop_wifi_info
     * are read and changed above but are not created by this helper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Opens City.db at schema version 1, which is what onUpgrade compares against.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CITY_SELECT_HISTORY_CREATE);
            db.execSQL(MENU_ITEM_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops both tables and recreates them empty, so stored history and
            // menu items are lost; the other tables are left untouched.
            db.execSQL("DROP TABLE IF EXISTS " + CITY_SELECT_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + MENU_ITEM_TABLE);
            onCreate(db);
        }
    }

}
