/*
 * Stores an app's local history, favourites, push messages, background images, cached list pages
 * and a fixed trade-area table in one SQLite file, and hands the rows back as Cursors, lists or
 * filter trees. The nested DatabaseHelper creates every table and seeds the trade table when the
 * file is new, and drops and rebuilds everything whenever DATABASE_VERSION rises. Callers build an
 * instance, call open() to fill the shared db field, run inserts, updates, deletes or queries on
 * it, close any Cursor they receive, and then call close(). Several methods open their own
 * connection or reopen a closed one, and clearList, insertMessageInfo and the background-image
 * methods close the connection when they finish, so open() must run again before methods that use
 * db without checking it. getAreaFromFilter and its helpers turn the trade table into a two-level
 * region and position list, each level headed by a fixed entry.
 */
package com.chinamobile.storealliance.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.GoodsCategory;
import com.chinamobile.storealliance.model.HistoryTicket;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.model.WelcomeBackImageModel;
import com.chinamobile.storealliance.push.model.PushDModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its own DatabaseHelper, so two instances hold separate connection objects
 * to the same database file.
 */
public class DBAdapter {
	/**
	 * Column written on every insert and update with Timestamp.toString() of the current time; all
	 * the queryAll methods sort on it descending, so the most recently written row comes first.
	 * Sorting the text gives time order because the format puts year, month, day, hour, minute and
	 * second in fixed, zero-padded positions from most to least significant.
	 */
	public static final String KEY_TIME = "time";
	/**
	 * Column names shared by the three shop tables (DATABASE_TABLE, QR_NEAR_SHOP_TABLE,
	 * COLLECT_SHOP_TABLE), which all have the same column list; they are public so code reading
	 * the returned cursors can look columns up by name.
	 */
	public static final String SHOP_ID = "ID";
	public static final String SHOP_NAME = "NAME";
	public static final String SHOP_PHOTO = "PHOTO";
	public static final String SHOP_SCORE = "SCORE";
	public static final String SHOP_GRADE = "GRADE";
	public static final String SHOP_ADDRESS = "ADDRESS";
	public static final String SHOP_REGION = "SHOP_REGION";
	public static final String SHOP_TRADE = "SHOP_TRADE";
	
	/**
	 * Column names for the coupon tables; the collected coupon table holds all eleven of them plus
	 * KEY_TIME, and validateInsertCouponInfo puts a value for every one.
	 */
	public static final String COUPON_ID = "COUPON_ID";
	public static final String COUPON_NAME = "COUPON_NAME";
	public static final String COUPON_PHOTO = "COUPON_PHOTO";
	public static final String COUPON_DISCOUNT = "COUPON_DISCOUNT";
	public static final String COUPON_END_TIME = "COUPON_END_TIME";
	public static final String COUPON_RE_NUM = "COUPON_RE_NUM";
	public static final String COUPON_TRADE = "COUPON_TRADE";
	public static final String COUPON_REGION = "COUPON_REGION";
	public static final String COUPON_DOWNCNT = "COUPON_DOWNCNT";
	public static final String COUPON_ADDRESS = "COUPON_ADDRESS";
	public static final String COUPON_PHONE = "COUPON_PHONE";
	
	/**
	 * Columns of TICKET_HISTORY_TABLE; TICKET_ID is the key that deleteTicket and updateTicket
	 * match on, though the table declares no uniqueness for it.
	 */
	public static final String TICKET_ID = "TICKET_ID";
	public static final String START_LOC = "START_LOC";
	public static final String END_LOC = "END_LOC";
	
	/**
	 * Station name and code pairs for both ends of a ticket row; like the other ticket columns
	 * they are text not null, so validateInsertTicket and updateTicket store an empty string
	 * wherever the model holds null.
	 */
	public static final String START_STA = "START_STA";
	public static final String START_STA_CODE = "START_STA_CODE";
	public static final String END_STA = "END_STA";
	public static final String END_STA_CODE = "END_STA_CODE";
	

	/**
	 * Columns of PUSH_MESSAGE_TABLE. M_STATUS is compared with the text '0' by queryAllMessageInfo
	 * and set to "1" by updateMessage, so an updated message drops out of that query while
	 * queryAllMessage still returns it.
	 */
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String M_CONTENT = "M_CONTENT";
	public static final String M_TIME = "M_TIME";
	public static final String M_STATUS = "M_STATUS";
	
	
	/**
	 * Passed to SQLiteOpenHelper as the file name; every table in this class lives in this one
	 * file.
	 */
	public static final String DATABASE_NAME = "ShopHistory.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
	 * every table and rebuilds it, so all stored rows are lost and the trade table is seeded again
	 * from TRADE_CMD.
	 */
	private static final int DATABASE_VERSION = 44;
	/**
	 * Recently viewed shop table, written by insert(Shop) and update(Shop) and read by queryAll;
	 * insert keeps it at no more than 20 rows.
	 */
	private static final String DATABASE_TABLE = "ShopLastView";
	/**
	 * The list-cache tables use IF NOT EXISTS and declare columns without types, so SQLite accepts
	 * any value in them; clearList empties this table and ShopListHistoryInfo by their literal
	 * names, and onUpgrade drops them by those names too.
	 */
	private static final String COUPONHISTORYLIST_CREATE="CREATE TABLE IF NOT EXISTS CouponListInfo (id,head ,name ,discount,otherInfo,trade,tv_distance,areaCode)";
	private static final String SHOPHISTORYLIST_CREATE="CREATE TABLE IF NOT EXISTS ShopListHistoryInfo (id ,img,name, grade,coupon,region,trade,space ,areaCode)";
	/**
	 * Every column is text not null, including SHOP_SCORE, which is why the writers put an empty
	 * string for any null field; a null value makes db.insert reject the row and return -1.
	 */
	private static final String DATABASE_CREATE =
			"create table "+DATABASE_TABLE+" ("+SHOP_ID+" text not null, "+SHOP_NAME+" text not null, "+SHOP_PHOTO+" text not null, "+
				SHOP_SCORE+" text not null, "+SHOP_GRADE+" text not null, "+SHOP_ADDRESS+" text not null, "+SHOP_REGION+" text not null, "+
				SHOP_TRADE+" text not null, "+KEY_TIME+" TIMESTAMP not null);";
	/**
	 * Same columns as DATABASE_TABLE, so the ContentValues built by validateInsertShopInfo fit
	 * this table and COLLECT_SHOP_TABLE alike.
	 */
	private static final String QR_NEAR_SHOP_TABLE = "QRNearShopInfo";
	private static final String QR_NEAR_SHOP_TABLE_CREATE = "create table "+QR_NEAR_SHOP_TABLE+" ("+SHOP_ID+" text not null, "+SHOP_NAME+" text not null, "+SHOP_PHOTO+" text not null, "+
			SHOP_SCORE+" text not null, "+SHOP_GRADE+" text not null, "+SHOP_ADDRESS+" text not null, "+SHOP_REGION+" text not null, "+
			SHOP_TRADE+" text not null, "+KEY_TIME+" TIMESTAMP not null);";
	/**
	 * Collected shops; written only through validateInsertShopInfo, so every row here passed its
	 * non-empty checks.
	 */
	private static final String COLLECT_SHOP_TABLE = "CollectShopInfo";
	private static final String COLLECT_SHOP_TABLE_CREATE = "create table "+COLLECT_SHOP_TABLE+" ("+SHOP_ID+" text not null, "+SHOP_NAME+" text not null, "+SHOP_PHOTO+" text not null, "+
			SHOP_SCORE+" text not null, "+SHOP_GRADE+" text not null, "+SHOP_ADDRESS+" text not null, "+SHOP_REGION+" text not null, "+
			SHOP_TRADE+" text not null, "+KEY_TIME+" TIMESTAMP not null);";
	private static final String QR_NEAR_COUPON_TABLE = "QRNearCouponInfo";
	private static final String QR_NEAR_COUPON_TABLE_CREATE = "create table "+QR_NEAR_COUPON_TABLE+" ("+COUPON_ID+" text not null, "+COUPON_NAME+" text not null, "+COUPON_PHOTO+" text not null, "+
		COUPON_DISCOUNT+" text not null, "+COUPON_END_TIME+" text not null, "+COUPON_RE_NUM+" text not null, "+KEY_TIME+" TIMESTAMP not null);";
	/**
	 * Collected coupons: eleven text not null columns plus the time, matching the keys
	 * validateInsertCouponInfo puts, so insertCollectCouponInfo and updateCollectCouponInfo write
	 * every column.
	 */
	private static final String COLLECT_COUPON_TABLE = "CollectCouponInfo";
	private static final String COLLECT_COUPON_TABLE_CREATE = "create table "+COLLECT_COUPON_TABLE+" ("+COUPON_ID+" text not null, "+COUPON_NAME+" text not null, "+COUPON_PHOTO+" text not null, "+
			COUPON_DISCOUNT+" text not null, "+COUPON_END_TIME+" text not null, "+COUPON_RE_NUM+" text not null, "+COUPON_TRADE+" text not null, "+
			COUPON_REGION+" text not null, "+COUPON_DOWNCNT+" text not null, "+COUPON_ADDRESS+" text not null, "+COUPON_PHONE+" text not null, "+KEY_TIME+" TIMESTAMP not null);";
	/**
	 * Ticket history; clearTicketHistory drops and recreates it from TICKET_HISTORY_TABLE_CREATE,
	 * so that string defines the table both at first creation and after every clear.
	 */
	private static final String TICKET_HISTORY_TABLE = "TicketHistoryInfo";
	private static final String TICKET_HISTORY_TABLE_CREATE = "create table "+TICKET_HISTORY_TABLE+" ("+TICKET_ID+" text not null, "+START_LOC+" text not null, "+END_LOC+" text not null, "+
					START_STA+" text not null, "+START_STA_CODE+" text not null, "+END_STA+" text not null, "+END_STA_CODE+" text not null, "+KEY_TIME+" TIMESTAMP not null);";

	private static final String PUSH_MESSAGE_TABLE = "PushMessageInfo";
	
	private static final String SEARCH_HISTORY_TABLE = "SearchHistoryInfo";
	/**
	 * No constants name these columns, so code that reads or writes search history must use the
	 * literal names searckkey, searchtime and searchtype exactly as written here.
	 */
	private static final String SEARCH_HISTORY_TABLE_CREATE = "create table "+SEARCH_HISTORY_TABLE+"( searckkey "+
			"text not null, searchtime TIMESTAMP not null, searchtype text not null" +
			");";
	
	private static final String BACKGROUND_TABLE = "Background_Table";
	
	/**
	 * _id is SQLite's autoincrement key; img_id is a separate integer copied from the model, so
	 * several rows may share one img_id. These columns are nullable, unlike the other tables, so
	 * insertBackgroundImage binds model values without substituting empty strings.
	 */
	private static final String BACKGROUND_TABLE_CREATE = "create table "+BACKGROUND_TABLE+" (" +
			"_id integer primary key autoincrement ,img_id integer, img_name text, img_url text, expired_time text, citys text, create_time text, flag text, status text);";
	
	/**
	 * Column names of the trade lookup table. getAreaFromFilter groups its rows by region and
	 * region_id for one city_code, and getRegionChildFromFilter lists the cate_num and trade_pos
	 * pairs under one region.
	 */
	public static final String TRADE_ID="id";
	public static final String TRADE_REGION_ID="region_id";
	public static final String TRADE_CATE_NUM="cate_num";
	public static final String TRADE_POS="trade_pos";
	public static final String TRADE_CITY="city_code";
	public static final String TRADE_REGION="region";
	/**
	 * id is an autoincrement key, so each TRADE_CMD statement gets the next id in array order;
	 * every other column is text, so region_id values such as '1' are stored and compared as text.
	 */
	private static final String TRADE_TABLE_CREATE ="create table trade ("+TRADE_ID+
			" INTEGER PRIMARY KEY AUTOINCREMENT, "+TRADE_REGION_ID+" text not null, "+TRADE_CATE_NUM+
			" text not null, "+TRADE_POS+" text not null, "+TRADE_CITY+" text not null, "+TRADE_REGION+
			" text not null);";

	/**
	 * No primary key or unique constraint: inserting the same MESSAGE_ID twice stores two rows,
	 * and queryOneMessageInfo then returns both.
	 */
	private static final String PUSH_MESSAGE_TABLE_CREATE = "create table "+PUSH_MESSAGE_TABLE+" ("+MESSAGE_ID+
    		" text not null , "+M_CONTENT+" text not null, "+M_TIME+" TIMESTAMP not null, "+M_STATUS+" text not null);";
	
	private static final String TEAM_BUY_TABLE="teamBuyBean";
	/**
	 * Untyped cache table created only in onCreate and emptied by clearList; no method in this
	 * class inserts into it.
	 */
	private static final String TEAM_BUY_TABLE_CREATE=
			"CREATE TABLE IF NOT EXISTS teamBuyBean (tuanId, tuanTitle, image, tuanImg, " +
													"customPrice, nowPrice, marketPrice, areaInfo, nowSales, " +
													"distance, refererId, areaCode)";
	
	private static final String VOUCHER_TABLE="voucherBean";
	/**
	 * Untyped voucher cache table with the same life cycle as the team-buy table: created in
	 * onCreate, dropped in onUpgrade, emptied by clearList.
	 */
	private static final String VOUCHER_TABLE_CREATE=
			"CREATE TABLE IF NOT EXISTS voucherBean (id, name, image, " +
													"customPrice, nowPrice, marketPrice, nowSales, " +
													"refererId, areaCode)";
	
	private static final String GOOD_TABLE="goodTable";
	/**
	 * Untyped goods cache table; like the other cache tables it has no key, so repeated writes of
	 * one id give repeated rows.
	 */
	private static final String GOOD_TABLE_CREATE =
			"CREATE TABLE IF NOT EXISTS goodTable (id, icon, isSecKill, mallPrice, marketPrice, name, sales, REFERER, areaCode, categoryId)";
	
	

    private static final String AM_PM_BUYING_ALRM_TABLE = "AmPmAlarmInfo";
    
    /**
     * Every column is text not null, including alarmtime and alerttype; no constants name these
     * columns, so other code must use the literal names.
     */
    private static final String AM_PM_BUYING_ALARM_TABLE_CREATE = "create table "+AM_PM_BUYING_ALRM_TABLE+" ( goodid " +
            "text not null, goodname text not null, goodimg text not null, goodmallprice text not null, goodmarketprice text not null, " +
            "goodtype text not null, alarmtime text not null, alerttype text not null" +
            ")";
    /**
     * Seed statements for the trade table, run one by one at the end of onCreate and so again
     * after every onUpgrade. Each row ties a region_id and region name to one cate_num and
     * trade_pos under a city_code; rows sharing a region_id form one parent in getAreaFromFilter,
     * and each row becomes one child in getRegionChildFromFilter. The values in each statement
     * must stay in the order of the column list it names. The array is package-visible and not
     * final.
     */
    static  String[] TRADE_CMD ={
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('1',      '3',  '\u7d2b\u91d1\u5c71/\u5b5d\u9675\u536b',         '025',\t     '\u7384\u6b66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('1',      '2',  '\u73e0\u6c5f\u8def\u6cbf\u7ebf',            '025',\t     '\u7384\u6b66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('1',      '4',  '\u7384\u6b66\u6e56',                '025',\t     '\u7384\u6b66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('2',      '5',  '\u65b0\u8857\u53e3\u5730\u533a',            '025',\t     '\u767d\u4e0b\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('2',      '6',  '\u745e\u91d1\u8def',                '025',\t     '\u767d\u4e0b\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('2',      '7',  '\u82dc\u84ff\u56ed'  ,            '025',\t     '\u767d\u4e0b\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('2',      '8',  '\u5e38\u5e9c\u8857/\u957f\u767d\u8857',         '025',\t     '\u767d\u4e0b\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('3',      '1',  '\u65b0\u8857\u53e3\u5730\u533a',            '025',\t     '\u79e6\u6dee\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('3',      '9',  '\u592b\u5b50\u5e99/\u7199\u5357\u91cc',         '025',\t     '\u79e6\u6dee\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('3',      '10',  '\u5347\u5dde\u8def/\u96c6\u5e86\u8def',         '025',\t     '\u79e6\u6dee\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('3',      '11',  '\u79e6\u8679\u6751/\u4e2d\u534e\u95e8',         '025',\t     '\u79e6\u6dee\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('4',      '12',  '\u83ab\u6101\u6e56/\u6c34\u897f\u95e8',         '025',\t     '\u5efa\u90ba\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('4',      '13',  '\u6c5f\u4e1c\u95e8/\u4e07\u8fbe',           '025',\t     '\u5efa\u90ba\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('4',      '14',  '\u5357\u6e56',\t\t           '025',\t     '\u5efa\u90ba\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('4',      '15',  '\u5965\u4f53',\t\t           '025',\t     '\u5efa\u90ba\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('5',      '17',  '\u5b81\u6d77\u8def/\u5e7f\u5dde\u8def',         '025',\t     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('5',      '18',  '\u8679\u6865/\u5c71\u897f\u8def',           '025',\t     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('5',      '19',  '\u8349\u573a\u95e8/\u9f99\u6c5f',           '025',\t     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('6',      '20',  '\u4e2d\u592e\u95e8/\u4e94\u5858\u5e7f\u573a',\t   '025',\t     '\u4e0b\u5173\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('6',      '21',  '\u5927\u6865\u5357\u8def',\t\t       '025',\t     '\u4e0b\u5173\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('6',      '22',  '\u70ed\u6cb3\u5357\u8def/\u90d1\u548c\u8def',\t   '025',\t     '\u4e0b\u5173\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('7',      '23',  '\u5f00\u53d1\u533a',\t\t           '025',\t     '\u6c5f\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('7',      '24',  '\u4e1c\u5c71\u9547/\u5927\u5b66\u57ce',\t       '025',\t     '\u6c5f\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('7',      '25',  '\u6c64\u5c71\u9547',\t               '025',\t     '\u6c5f\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '26',  '\u6d66\u53e3\u533a',\t\t           '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '27',  '\u6816\u971e\u533a',\t\t           '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '28',  '\u516d\u5408\u533a',\t\t           '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '29',  '\u9ad8\u6df3\u53bf',\t\t           '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '30',  '\u6ea7\u6c34\u53bf',\t\t           '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('8',      '31',  '\u96e8\u82b1\u53f0\u533a',\t\t       '025',\t     '\u8fd1\u90ca')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '99272699', '\u4e07\u8fbe\u8857\u533a',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '32', '\u6dee\u6d77\u7b2c\u4e00\u57ce',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '33', '\u6dee\u6d77\u82b1\u56ed',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '34', '\u627f\u5fb7\u5317\u8def',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '35', '\u6dee\u6d77\u5317\u8def',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '36', '\u6dee\u6d77\u897f\u8def',\t\t       '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '37', '\u5317\u4eac\u8def/\u897f\u5b89\u8def',\t\t   '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('9',      '38', '\u548c\u5e73\u8def/\u6c34\u6e21\u53e3',\t\t   '0517',       '\u6e05\u6cb3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('10',     '40', '\u6587\u5e99',\t\t           '0517',       '\u6e05\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('10',     '39', '\u6dee\u6d77\u5357\u8def',\t\t       '0517',       '\u6e05\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('10',     '41', '\u627f\u5fb7\u5357\u8def/\u5ef6\u5b89\u4e1c\u8def',\t   '0517',       '\u6e05\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('10',     '42', '\u57ce\u5357',\t\t           '0517',       '\u6e05\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('11',     '43', '\u957f\u6c5f\u897f\u8def',\t\t       '0517',       '\u6dee\u9634\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('11',     '44', '\u957f\u6c5f\u4e1c\u8def',\t\t       '0517',       '\u6dee\u9634\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('11',     '45', '\u9ec4\u6cb3\u4e1c\u8def/\u6dee\u6d77\u5317\u8def',\t   '0517',       '\u6dee\u9634\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('11',     '46', '\u9ec4\u6cb3\u897f\u8def',\t\t       '0517',       '\u6dee\u9634\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('12',     '47', '\u4e1c\u95e8\u5927\u8857',\t\t       '0517',       '\u695a\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('12',     '48', '\u5317\u95e8\u5927\u8857',\t\t       '0517',       '\u695a\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('12',     '49', '\u897f\u95e8\u5927\u8857',\t\t       '0517',       '\u695a\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('12',     '50', '\u5357\u95e8\u5927\u8857',\t\t       '0517',       '\u695a\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('13',     '53', '\u5e38\u9752\u897f\u5927\u9053',\t\t       '0517',       '\u6d9f\u6c34\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('13',     '51', '\u4e2d\u5c71\u8def',\t\t           '0517',       '\u6d9f\u6c34\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('13',     '52', '\u5b89\u4e1c\u8def/\u91d1\u57ce\u5357\u8def',\t   '0517',       '\u6d9f\u6c34\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('14',     '54', '\u4eba\u6c11\u8def',\t\t           '0517',       '\u6d2a\u6cfd\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('14',     '55', '\u745e\u7279\u5927\u9053',\t\t       '0517',       '\u6d2a\u6cfd\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('14',     '56', '\u6731\u575d',\t\t           '0517',       '\u6d2a\u6cfd\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('15',     '57', '\u56fd\u8d38\u6b65\u884c\u8857',\t\t       '05177',      '\u76f1\u7719\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('15',     '58', '\u5546\u8d38\u4e2d\u5fc3',\t\t       '0517',       '\u76f1\u7719\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('16',     '62', '\u8861\u9633\u8def/\u5229\u6c11\u8def/\u56ed\u6797\u8def',  '0517',       '\u91d1\u6e56\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('16',     '59', '\u91d1\u6e56\u8def',\t\t           '0517',       '\u91d1\u6e56\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('16',     '60', '\u5065\u5eb7\u897f\u8def',\t\t       '0517',       '\u91d1\u6e56\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('17',     '65', '\u89e3\u653e\u8def\u8857\u533a',\t\t       '0518',       '\u65b0\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('17',     '64', '\u76d0\u6cb3\u8def\u8857\u533a',\t\t       '0518',       '\u65b0\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('17',     '66', '\u82cd\u68a7\u8857\u533a',\t\t         '0518',     '\u65b0\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('17',     '67', '\u4e07\u6da6\u8857\u533a',\t\t         '0518',     '\u65b0\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('17',     '63', '\u6d77\u8fde\u8def\u8857\u533a',\t\t     '0518',     '\u65b0\u6d66\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('18',     '68', '\u8fde\u4e91\u533a',\t\t         '0518',     '\u8fde\u4e91\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('19',     '69', '\u6d77\u5dde\u533a',\t\t         '0518',     '\u6d77\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('20',     '70', '\u4e1c\u6d77\u53bf',\t\t         '0518',     '\u4e1c\u6d77\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('21',     '71', '\u8d63\u6986\u53bf',\t\t         '0518',     '\u8d63\u6986\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('24',     '75', '\u4e2d\u8335\u6d77\u534e\u5546\u5708',\t\t '0515',     '\u4ead\u6e56\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('25',     '79', '\u76d0\u90fd\u65b0\u533a',\t\t     '0515',     '\u76d0\u90fd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('26',     '82', '\u4e1c\u53f0\u5e02',              '0515',     '\u4e1c\u53f0\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('27',     '83', '\u5927\u4e30\u5e02',              '0515',     '\u5927\u4e30\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('28',     '84', '\u5efa\u6e56\u53bf',              '0515',     '\u5efa\u6e56\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('29',     '85', '\u961c\u5b81\u53bf',              '0515',     '\u961c\u5b81\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('30',     '86', '\u5c04\u9633\u53bf',              '0515',     '\u5c04\u9633\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('31',     '87', '\u6ee8\u6d77\u53bf',              '0515',     '\u6ee8\u6d77\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('32',     '88', '\u54cd\u6c34\u53bf',              '0515',     '\u54cd\u6c34\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845187', '\u548c\u5e73\u897f\u8def',            '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845154', '\u5efa\u56fd\u897f\u8def',            '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845120', '\u6dee\u6d77\u897f\u8def',            '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845356', '\u57ce\u5357',\t\t         '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845408', '\u5939\u6cb3\u8857',\t\t         '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845430', '\u6e56\u6ee8\u65b0\u6751',\t\t     '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845527', '\u6dee\u5854/\u594e\u5c71/\u51e4\u9e23\u8def',\t '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845542', '\u77ff\u5927/\u7fdf\u5c71',\t\t     '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845347', '\u57ce\u897f',\t\t         '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845424', '\u82cf\u5824\u8def/\u738b\u9675\u8def',\t\t '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845436', '\u897f\u82d1',\t\t         '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845459', '\u6e56\u5317\u8def/\u6e56\u4e1c\u8def',\t\t '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('33',     '48845201', '\u4e2d\u5c71\u5357\u8def',            '0516',     '\u6cc9\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845218', '\u4e2d\u5c71\u5317\u8def',            '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845279', '\u89e3\u653e\u5317\u8def',            '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845063', '\u6dee\u6d77\u4e1c\u8def',            '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845512', '\u7965\u548c\u8def',\t\t         '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845372', '\u57ce\u5317',\t\t         '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845397', '\u5f6d\u57ce\u8def/\u6cb3\u6e05\u8def',\t\t '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845249', '\u590d\u5174\u5317\u8def',\t\t     '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('34',     '48845312', '\u6c11\u4e3b\u5317\u8def',\t\t     '0516',     '\u9f13\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845300', '\u6c11\u4e3b\u5357\u8def',\t\t     '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845133', '\u5efa\u56fd\u4e1c\u8def',\t\t     '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845325', '\u57ce\u4e1c',\t\t         '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845483', '\u6c11\u5bcc\u56ed/\u7eff\u5730/\u9ec4\u5c71\u65b0\u6751','0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845387', '\u9752\u5e74\u8def',\t\t         '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845173', '\u548c\u5e73\u4e1c\u8def',\t\t     '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845237', '\u590d\u5174\u5357\u8def',\t\t     '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('35',     '48845266', '\u89e3\u653e\u5357\u8def',\t\t     '0516',     '\u4e91\u9f99\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('36',     '48845550', '\u5176\u4ed6\u8857\u533a',\t\t     '0516',     '\u4e5d\u91cc\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('37',     '135259251', '\u91d1\u5c71\u6865',\t\t         '0516',     '\u5f00\u53d1\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('39',     '121', '\u5e78\u798f\u5357\u8def/\u666e\u739b\u7279/\u56db\u53f7\u6865','0527',     '\u5bbf\u57ce\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('39',     '120', '\u695a\u8857/\u53d1\u5c55\u5927\u9053',\t\t '0527',     '\u5bbf\u57ce\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('40',     '122', '\u5bbf\u8c6b\u5343\u9e1f\u56ed/\u73e0\u6c5f\u5357\u8def',  '0527',     '\u5bbf\u8c6b\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('41',     '123', '\u6cad\u9633\u53bf',\t\t         '0527',     '\u6cad\u9633\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('42',     '127', '\u89c2\u524d\u8857',\t\t         '0512',     '\u5e73\u6c5f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('42',     '128', '\u62d9\u653f\u56ed',\t\t         '0512',     '\u5e73\u6c5f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('42',     '126', '\u57ce\u5317\u4e1c\u8def',\t\t     '0512',     '\u5e73\u6c5f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('43',     '130', '\u7af9\u8f89\u8def',\t\t         '0512',     '\u6ca7\u6d6a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('43',     '132', '\u5341\u5168\u8857/\u51e4\u51f0\u8857',\t\t '0512',     '\u6ca7\u6d6a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('43',     '129', '\u5357\u95e8',\t\t         '0512',     '\u6ca7\u6d6a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('43',     '131', '\u6850\u6cfe\u8def',\t\t         '0512',     '\u6ca7\u6d6a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('44',     '135', '\u91d1\u95e8\u8def',\t\t         '0512',     '\u91d1\u960a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('44',     '134', '\u4e09\u9999\u8def',\t\t         '0512',     '\u91d1\u960a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('44',     '133', '\u77f3\u8def\u8857\u533a',\t\t     '0512',     '\u91d1\u960a\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('45',     '138', '\u661f\u6e56\u8857',\t\t         '0512',     '\u56ed\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('45',     '140', '\u5a04\u8451\u9547',\t\t         '0512',     '\u56ed\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('45',     '136', '\u5de6\u5cb8\u5546\u4e1a\u8857',\t\t     '0512',     '\u56ed\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('45',     '137', '\u56fd\u9645\u98ce\u60c5\u5546\u4e1a\u6c34\u8857',    '0512',     '\u56ed\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('45',     '139', '\u72ec\u5885\u6e56',\t\t         '0512',     '\u56ed\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('46',     '143', '\u67ab\u6865\u8857\u533a',\t\t     '0512',     '\u65b0\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('46',     '141', '\u72ee\u5c71\u8857\u533a',\t\t     '0512',     '\u65b0\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('46',     '142', '\u4f55\u5c71\u8def',\t\t         '0512',     '\u65b0\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('47',     '144', '\u91c7\u83b2\u5546\u4e1a\u8857',\t\t     '0512',     '\u76f8\u57ce\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('47',     '145', '\u9633\u6f84\u6e56\u4e2d\u8def',\t\t     '0512',     '\u76f8\u57ce\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('48',     '146', '\u4e1c\u5434\u5317\u8def/\u5b9d\u5e26\u897f\u8def',\t '0512',     '\u5434\u4e2d\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('48',     '147', '\u77f3\u6e56',\t\t         '0512',     '\u5434\u4e2d\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('48',     '148', '\u6728\u6e0e',\t\t         '0512',     '\u5434\u4e2d\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('49',     '149', '\u6606\u5c71',\t\t         '0512',     '\u6606\u5c71')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('50',     '154', '\u5e02\u4e2d\u5fc3\u5730\u533a',\t\t     '0510',     '\u5d07\u5b89\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('50',     '155', '\u706b\u8f66\u7ad9\u5468\u8fb9',\t\t     '0510',     '\u5d07\u5b89\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('50',     '156', '\u4e0a\u9a6c\u58a9/\u6c5f\u6d77\u8857\u9053',     '0510',     '\u5d07\u5b89\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('51',     '160', '\u6e05\u626c\u8def',\t\t         '0510',     '\u5357\u957f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('51',     '158', '\u5357\u7985\u5bfa\u5730\u533a',\t\t     '0510',     '\u5357\u957f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('51',     '158', '\u4e94\u7231\u8def/\u7cb1\u6eaa\u5927\u6865',     '0510',     '\u5357\u957f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('51',     '161', '\u9633\u5149\u5e7f\u573a',\t\t     '0510',     '\u5357\u957f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('51',     '162', '\u4e2d\u6865',\t\t         '0510',     '\u5357\u957f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('52',     '163', '\u6cb3\u57d2\u53e3',\t\t         '0510',      '\u6ee8\u6e56\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('52',     '165', '\u5efa\u7b51\u8def',\t\t         '0510',      '\u6ee8\u6e56\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('52',     '166', '\u8821\u6e56\u5927\u9053',\t\t     '0510',      '\u6ee8\u6e56\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('53',     '169', '\u4e94\u7231\u5317\u8def',\t\t     '0510',      '\u5317\u5858\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('53',     '168', '\u5317\u5927\u8857/\u9752\u77f3\u8def/\u5174\u6e90\u8def', '0510',      '\u5317\u5858\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('53',     '170', '\u5c71\u5317',\t\t         '0510',      '\u5317\u5858\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('54',     '171', '\u65b0\u533a',\t\t         '0510',      '\u65b0\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('55',     '172', '\u4e1c\u4ead',\t\t         '0510',      '\u9521\u5c71\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('57',     '174', '\u57ce\u4e2d\u8857\u533a',\t\t     '0510',      '\u5b9c\u5174')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('57',     '175', '\u57ce\u5357\u8857\u533a',\t\t     '0510',      '\u5b9c\u5174')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('58',     '177', '\u6c5f\u9634\u57ce\u533a',\t\t     '0510',      '\u6c5f\u9634')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('59',     '182', '\u5357\u5927\u8857',\t\t         '0519',      '\u949f\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('59',     '184', '\u52b3\u52a8\u897f\u8def',\t\t     '0519',      '\u949f\u697c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('60',     '190', '\u5929\u5b81\u5bfa',\t\t         '0519',      '\u5929\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('60',     '189', '\u6587\u5316\u5bab',\t\t         '0519',      '\u5929\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('60',     '191', '\u706b\u8f66\u7ad9',\t\t         '0519',      '\u5929\u5b81\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('61',     '198', '\u6cb3\u6d77\u8def',\t\t         '0519',      '\u65b0\u5317\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('61',     '196', '\u5e02\u653f\u5e9c',\t\t         '0519',      '\u65b0\u5317\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('61',     '197', '\u6c49\u6c5f\u8def',\t\t         '0519',      '\u65b0\u5317\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('62',     '201', '\u6e56\u5858\u65b0\u5929\u5730',\t\t     '0519',      '\u6b66\u8fdb\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('62',     '203', '\u6e56\u5858\u4eba\u6c11\u8def',\t\t     '0519',      '\u6b66\u8fdb\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('65',     '207', '\u6587\u660c\u9601\u5730\u533a',\t\t     '0514',      '\u5e7f\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('65',     '208', '1912\u533a',\t\t         '0514',      '\u5e7f\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('65',     '209', '\u89e3\u653e\u6865\u533a',\t\t     '0514',      '\u5e7f\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('66',     '212', '\u7626\u897f\u6e56\u5730\u533a',\t\t     '0514',      '\u7ef4\u626c\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('67',     '215', '\u626c\u5b50\u6c5f\u4e2d\u8def',\t\t     '0514',      '\u5f00\u53d1\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('68',     '217', '\u9097\u6c5f\u4e2d\u8def/\u671b\u6708\u8def\u6b65\u884c', '0514',      '\u9097\u6c5f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('68',     '218', '\u4eac\u534e\u57ce',\t\t         '0514',      '\u9097\u6c5f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('70',     '224', '\u91d1\u9e70/\u5761\u5b50\u8857',\t\t '0523',      '\u6d77\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('70',     '225', '\u7a0e\u4e1c\u8857\u533a/\u8001\u8857',\t     '0523',      '\u6d77\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('70',     '226', '\u83b2\u82b1\u751f\u6d3b\u533a',\t\t     '0523',      '\u6d77\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('70',     '227', '\u90ca\u533a',\t\t          '0523',      '\u6d77\u9675\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('71',     '228', '\u9ad8\u6e2f\u533a',\t\t          '0523',      '\u9ad8\u6e2f\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('72',     '229', '\u6cf0\u5174\u5e02',\t\t          '0523',      '\u6cf0\u5174\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('73',     '230', '\u9756\u6c5f\u5e02',\t\t          '0523',      '\u9756\u6c5f\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('74',     '231', '\u5174\u5316\u5e02',\t\t          '0523',      '\u5174\u5316\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('75',     '232', '\u59dc\u5830\u5e02',\t\t          '0523',      '\u59dc\u5830\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('76',     '233', '\u91d1\u5c71\u7247\u533a',\t\t      '0511',      '\u6da6\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('76',     '235', '\u706b\u8f66\u7ad9',\t\t          '0511',      '\u6da6\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('76',     '236', '\u706b\u8f66\u7ad9\u897f',\t\t      '0511',      '\u6da6\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('76',     '237', '\u5f00\u53d1\u533a',\t\t          '0511',      '\u6da6\u5dde\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('77',     '239', '\u5927\u5e02\u53e3',\t\t          '0511',      '\u4eac\u53e3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('77',     '240', '\u4e1c\u95e8',\t\t          '0511',      '\u4eac\u53e3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('77',     '242', '\u5b66\u5e9c\u8def',\t\t          '0511',      '\u4eac\u53e3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('77',     '243', '\u8c0f\u58c1\u7247\u533a',\t\t      '0511',      '\u4eac\u53e3\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('78',     '244', '\u4e39\u5f92\u533a',\t\t       \t  '0511',      '\u4e39\u5f92\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('79',     '245', '\u5927\u6e2f\u65b0\u533a',\t\t      '0511',      '\u5927\u6e2f\u65b0\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('80',     '246', '\u4e39\u9633',\t\t          '0511',      '\u4e39\u9633')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('81',     '247', '\u53e5\u5bb9',\t\t          '0511',      '\u53e5\u5bb9')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('82',     '248', '\u626c\u4e2d',\t\t          '0511',      '\u626c\u4e2d')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '250', '\u5357\u5927\u8857\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '251', '\u65b0\u4e00\u4f73\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '252', '\u738b\u5e9c\u4e95\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '253', '\u5c0f\u77f3\u6865\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '254', '\u5927\u996d\u5e97\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '255', '\u949f\u79c0\u8def\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('83',     '256', '\u8679\u6865\u8857\u533a',\t\t      '0513',      '\u5d07\u5ddd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('84',     '257', '\u6c38\u5174\u56fd\u9645\u8f66\u57ce',\t\t  '0513',      '\u6e2f\u95f8\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('85',     '260', '\u65b0\u5f00\u8857\u533a',\t\t      '0513',      '\u5f00\u53d1\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('85',     '261', '\u7af9\u884c\u8857\u533a',\t\t      '0513',      '\u5f00\u53d1\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('85',     '262', '\u4e2d\u592e\u8def/\u4e0a\u6d77\u8def\u533a',\t  '0513',      '\u5f00\u53d1\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('86',     '263', '\u4eba\u6c11\u8def\u8857\u533a',\t\t      '0513',      '\u542f\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('86',     '264', '\u7d2b\u8587\u8857\u533a',\t\t      '0513',      '\u542f\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('86',     '265', '\u5357\u82d1\u8857\u533a',\t\t      '0513',      '\u542f\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('87',     '266', '\u89e3\u653e\u8def\u8857\u533a',           '0513',      '\u6d77\u95e8')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('87',     '267', '\u5357\u6d77\u8def\u8857\u533a',           '0513',      '\u6d77\u95e8')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('87',     '268', '\u6c11\u751f\u8def\u8857\u533a',           '0513',      '\u6d77\u95e8')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('88',     '269', '\u65b0\u91d1\u8def\u8857\u533a',           '0513',      '\u901a\u5dde')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('88',     '270', '\u671d\u971e\u8def\u8857\u533a',           '0513',      '\u901a\u5dde')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('88',     '271', '\u5f20\u5bb6\u5e99\u8857\u533a',           '0513',      '\u901a\u5dde')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('89',     '272', '\u6c5f\u6d77\u8857\u533a',             '0513',      '\u5982\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('89',     '273', '\u65b0\u5149\u8857\u533a',             '0513',      '\u5982\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('89',     '274', '\u6398\u897f\u8857\u533a',             '0513',      '\u5982\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('89',     '275', '\u65e5\u6656\u8857\u533a',             '0513',      '\u5982\u4e1c')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('90',     '276', '\u4e2d\u5c71\u8def\u8857\u533a',           '0513',      '\u5982\u768b')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('90',     '277', '\u89e3\u653e\u8def\u8857\u533a',           '0513',      '\u5982\u768b')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('90',     '278', '\u6d77\u6d0b\u5317\u8def\u8857\u533a',\t\t  '0513',      '\u5982\u768b')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('91',     '279', '\u957f\u6c5f\u8def\u8857\u533a',           '0513',      '\u6d77\u5b89')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('91',     '280', '\u901a\u6986\u8def\u8857\u533a',           '0513',      '\u6d77\u5b89')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('91',     '281', '\u5357\u5c4f\u8857\u533a',             '0513',      '\u6d77\u5b89')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('91',     '282', '\u4e30\u5143\u8857\u533a',             '0513',      '\u6d77\u5b89')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('92',     '150', '\u5434\u6c5f',                 '0512',      '\u5434\u6c5f')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('93',     '151', '\u5f20\u5bb6\u6e2f',               '0512',      '\u5f20\u5bb6\u6e2f')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('94',     '152', '\u5e38\u719f',                 '0512',      '\u5e38\u719f')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('95',     '153', '\u592a\u4ed3',                 '0512',      '\u592a\u4ed3')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('96',     '107732019', '\u4e2d\u725f\u53bf',               '0371',      '\u4e2d\u725f\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('97',     '107732080', '\u7ecf\u4e94\u8def',               '0371',      '\u7ecf\u4e94\u8def')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('98',     '107732102', '\u675c\u5cad',                 '0371',      '\u675c\u5cad')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('99',     '107732149', '\u6c5d\u6cb3\u8def',               '0371',      '\u6c5d\u6cb3\u8def')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('100',    '107732229', '\u78a7\u6c99\u5c97',               '0371',      '\u78a7\u6c99\u5c97')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('101',    '107732274', '\u7d2b\u8346\u5e7f\u573a',             '0371',      '\u7d2b\u8346\u5e7f\u573a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('102',    '107732314', '\u7ba1\u57ce\u56de\u65cf\u533a',           '0371',      '\u7ba1\u57ce\u56de\u65cf\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('103',    '107732394', '\u4e0a\u8857\u533a',               '0371',      '\u4e0a\u8857\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('104',    '107732426', '\u60e0\u6d4e\u533a',               '0371',      '\u60e0\u6d4e\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('105',    '107732473', '\u5de9\u4e49\u5e02',               '0371',      '\u5de9\u4e49\u5e02')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('106',    '107732506', '\u5d69\u5c71\u5357\u8def',             '0371',      '\u5d69\u5c71\u5357\u8def')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('107',    '107732544', '\u5357\u9633\u8def',               '0371',      '\u5357\u9633\u8def')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('108',    '142203923',   '\u4e1c\u65b9\u5546\u53a6',             '0519',      '\u621a\u5885\u5830\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('108',    '142204068','\u6f5e\u57ce\u5927\u9053',             '0519',      '\u621a\u5885\u5830\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('108',    '142204168','\u4e1c\u65b9\u4e1c\u8def',             '0519',      '\u621a\u5885\u5830\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('108',    '142204111','\u5e38\u4e30\u8def',               '0519',      '\u621a\u5885\u5830\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('109',    '142263683', '\u9f99\u5ddd\u6b65\u884c\u8857',           '0514',      '\u6c5f\u90fd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('109',    '142263727', '\u8001\u57ce\u533a',               '0514',      '\u6c5f\u90fd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('109',    '142263628', '\u65b0\u533a',                 '0514',      '\u6c5f\u90fd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('109',    '142263702', '\u4e16\u7eaa\u82b1\u56ed\u7f8e\u98df\u8857',       '0514',      '\u6c5f\u90fd\u533a')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('110',    '124', '\u6cd7\u9633\u53bf',               '0527',      '\u6cd7\u9633\u53bf')",
    	"insert into trade (region_id, cate_num, trade_pos, city_code, region) values('111',    '125', '\u6cd7\u6d2a\u53bf',               '0527',      '\u6cd7\u6d2a\u53bf')" };

    /**
     * Only used to build DatabaseHelper.
     */
    private final Context context;
    
    /**
     * Owns the database file; open(), close() and the methods that fetch their own connection all
     * go through it.
     */
    private DatabaseHelper DBHelper;
    /**
     * Shared handle used by most methods; it is null until open() or a self-opening method runs,
     * and it can hold a closed database after close(), clearList or insertMessageInfo, which is
     * why several methods check isOpen() before use.
     */
    private SQLiteDatabase db;
    
    /**
     * Only builds the helper; no database is opened here, so open() must run before any method
     * that uses db without checking it, such as insert, the delete, update and queryAll methods,
     * and execSQL.
     */
    public DBAdapter(Context ctx){
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    
    /**
     * Removes every ticket row by dropping the table and creating it again rather than deleting
     * rows; db must already be open. The same create statement as onCreate is used, so the schema
     * stays identical.
     */
    public void clearTicketHistory(){
    	db.execSQL("DROP TABLE IF EXISTS "+TICKET_HISTORY_TABLE);
    	db.execSQL(TICKET_HISTORY_TABLE_CREATE);
    }
    
    /**
     * Opens the database if needed, empties the five cached list tables, then closes the helper,
     * so the caller must call open() again before using any method that needs db open.
     */
    public void clearList(){
    	if(db == null || !db.isOpen()){
    		open();
    	}
    	// A null where clause deletes every row while keeping the table and its columns.
    	db.delete(TEAM_BUY_TABLE, null, null);
    	db.delete(VOUCHER_TABLE, null, null);
    	db.delete(GOOD_TABLE, null, null);
    	db.delete("CouponListInfo", null, null);
    	db.delete("ShopListHistoryInfo", null, null);
    	close();
    }

	/**
	 * SQLiteOpenHelper subclass: onCreate runs when the file does not yet exist and onUpgrade when
	 * its stored version is lower than DATABASE_VERSION, both on the first getWritableDatabase or
	 * getReadableDatabase call and inside the helper's transaction.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(COUPONHISTORYLIST_CREATE);
			db.execSQL(SHOPHISTORYLIST_CREATE);
			db.execSQL(QR_NEAR_SHOP_TABLE_CREATE);
			db.execSQL(QR_NEAR_COUPON_TABLE_CREATE);
			db.execSQL(COLLECT_SHOP_TABLE_CREATE);
			db.execSQL(COLLECT_COUPON_TABLE_CREATE);
			db.execSQL(TICKET_HISTORY_TABLE_CREATE);
			db.execSQL(PUSH_MESSAGE_TABLE_CREATE);
			db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			db.execSQL(AM_PM_BUYING_ALARM_TABLE_CREATE);
			// The category table is created inline here and dropped by name in onUpgrade; no
			// constant names it.
			db.execSQL("create table 'category'  ( id text , parent_id text , name text, drawable_name text, selected_drawable_name text  ) ");
			db.execSQL(BACKGROUND_TABLE_CREATE);
			db.execSQL(TEAM_BUY_TABLE_CREATE);
			db.execSQL(VOUCHER_TABLE_CREATE);
			db.execSQL(GOOD_TABLE_CREATE);
			// GoodsCategory.sqls run after the category table exists, in array order; a statement
			// that throws stops onCreate, and the helper's transaction is rolled back so no
			// half-built database is kept.
			for (int i = 0; i < GoodsCategory.sqls.length; i++) {
				db.execSQL(GoodsCategory.sqls[i]);
			}
			// The trade table is built last and filled from TRADE_CMD; getAreaFromFilter and
			// getRegionChildFromFilter read only this table.
			db.execSQL(TRADE_TABLE_CREATE);
			for(String sqlCmd : TRADE_CMD){
				db.execSQL(sqlCmd);
			}
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS CouponListInfo");
			db.execSQL("DROP TABLE IF EXISTS ShopListHistoryInfo");
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+QR_NEAR_SHOP_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+QR_NEAR_COUPON_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+COLLECT_SHOP_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+COLLECT_COUPON_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+TICKET_HISTORY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+PUSH_MESSAGE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS category");
			db.execSQL("DROP TABLE IF EXISTS "+SEARCH_HISTORY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+AM_PM_BUYING_ALRM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS trade");
			db.execSQL("DROP TABLE IF EXISTS "+BACKGROUND_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+TEAM_BUY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+VOUCHER_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+GOOD_TABLE);
			// onCreate seeds trade again from TRADE_CMD, so changes to that array reach an
			// existing database file only through a version bump.
			onCreate(db);
		}
    }
    
	/**
	 * Fills the shared db from the helper; getWritableDatabase returns the helper's connection if
	 * it is still open and opens it otherwise. Returns this so the call can be chained after the
	 * constructor, and throws if the file cannot be opened for writing.
	 */
	public DBAdapter open() throws SQLException{
        db=DBHelper.getWritableDatabase();
        return this;
    }
	
    /**
     * Closes the helper's connection; db still points at that closed object, so open() must run
     * again before db is used.
     */
    public void close(){
        DBHelper.close();
    }
    
    /**
     * Runs any statement on the shared db as given, with no bound arguments; db must already be
     * open.
     */
    public void execSQL(String sql){
    	db.execSQL(sql);
    }
    
    /**
     * Adds a shop to the recently viewed table. Returns -1 without touching the database if shop
     * is null or any of id, name, photo, grade, address, region or trade is null or empty; score
     * is optional. Otherwise it returns the new row id, or -1 if SQLite rejects the row.
     */
    public long insert(Shop shop){
    	if(shop == null || shop.id == null || shop.id.length() <=0 || shop.name == null
    			|| shop.name.length() <= 0 || shop.photo == null || shop.photo.length() <= 0
    			||shop.grade == null || shop.grade.length() <= 0 || shop.address == null || shop.address.length() <= 0
    			||shop.region == null || shop.region.length() <= 0 || shop.trade == null || shop.trade.length() <= 0
    			){
    		return -1;
    	}
    	
    	// keep at most 20 entries: drop the oldest once the limit is reached
    	String oldestId = "";
    	// queryAll sorts newest first, so the cursor's last row is the oldest. Example: with 20
    	// rows the last row's id is read and removed, the count falls to 19, and the insert below
    	// brings it back to 20. With fewer than 20 rows oldestId stays empty and delete("") does
    	// nothing.
    	Cursor cur = queryAll();
    	if(cur != null){
    		if(cur.getCount() >= 20){
    			// moveToLast can only fail on an empty cursor, which cannot happen once the count
    			// is 20 or more; getColumnIndex finds SHOP_ID because queryAll selects it.
    			if(cur.moveToLast()){
    				int id_idx = cur.getColumnIndex(SHOP_ID);
    				oldestId = cur.getString(id_idx);
    			}
    		}
    		// The cursor is closed before any delete runs, so it never reads a table that is being
    		// changed.
    		cur.close();
    	}
    	delete(oldestId);
    	// Removing an earlier row with the same id keeps one row per shop and moves a revisited
    	// shop to the top. Example: 20 rows with this shop present but not oldest: both rows go,
    	// 18 remain, and the insert makes 19. If the shop is itself the oldest it is already gone,
    	// so the second delete is skipped.
    	if(!oldestId.equals(shop.id)){
    		delete(shop.id);
    	}
    	
    	// The validated fields cannot be null here; score is the only one that still can, and it
    	// becomes an empty string because every column is text not null.
    	ContentValues values = new ContentValues();
    	values.put(SHOP_ID, shop.id != null?shop.id:"");
    	values.put(SHOP_NAME, shop.name != null?shop.name:"");
    	values.put(SHOP_PHOTO, shop.photo != null?shop.photo:"");
    	values.put(SHOP_SCORE, shop.score != null?shop.score:"");
    	values.put(SHOP_GRADE, shop.grade != null?shop.grade:"");
    	values.put(SHOP_ADDRESS, shop.address != null?shop.address:"");
    	values.put(SHOP_REGION, shop.region != null?shop.region:"");
    	values.put(SHOP_TRADE, shop.trade != null?shop.trade:"");
    	// Every insert and update writes this same format, which keeps the KEY_TIME ordering
    	// consistent across all rows.
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
        return db.insert(DATABASE_TABLE, null, values);
    }
    
    
    /**
     * Builds the shared ContentValues for the QR and collected shop tables, or returns null when
     * shop is null or any of id, name, img, grade, address, region or trade is null or empty. img
     * is stored under SHOP_PHOTO; score is optional and becomes empty. Callers treat null as a
     * rejected row: the inserts return -1 and updateCollectShopInfo returns false.
     */
    private ContentValues validateInsertShopInfo(ShopDetail shop) {
    	
    	if(shop == null || shop.id == null || shop.id.length() <=0 || shop.name == null
    			|| shop.name.length() <= 0 || shop.img == null || shop.img.length() <= 0
				||shop.grade == null || shop.grade.length() <= 0 || shop.address == null || shop.address.length() <= 0
				||shop.region == null || shop.region.length() <= 0 || shop.trade == null || shop.trade.length() <= 0
    			){
    		return null;
    	}
    	
    	ContentValues values = new ContentValues();
    	values.put(SHOP_ID, shop.id != null?shop.id:"");
    	values.put(SHOP_NAME, shop.name != null?shop.name:"");
    	values.put(SHOP_PHOTO, shop.img != null?shop.img:"");
    	values.put(SHOP_SCORE, shop.score != null?shop.score:"");
    	values.put(SHOP_GRADE, shop.grade != null?shop.grade:"");
    	values.put(SHOP_ADDRESS, shop.address != null?shop.address:"");
    	values.put(SHOP_REGION, shop.region != null?shop.region:"");
    	values.put(SHOP_TRADE, shop.trade != null?shop.trade:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
    	return values;
    }
    
    /**
     * Requires only a non-null id, and c itself must not be null because its id is read at once.
     * Every other null field becomes an empty string since the collected coupon columns are text
     * not null. An empty id still passes this check.
     */
    private ContentValues validateInsertCouponInfo(Coupon c) {
    	
    	if(c.id == null){
    		return null;
    	}
    	
    	ContentValues values = new ContentValues();
    	values.put(COUPON_ID, c.id != null?c.id:"");
    	values.put(COUPON_NAME, c.name != null?c.name:"");
    	values.put(COUPON_PHOTO, c.bimg != null?c.bimg:"");
    	values.put(COUPON_DISCOUNT, c.discount != null?c.discount:"");
    	values.put(COUPON_END_TIME, c.endTime != null?c.endTime:"");
    	values.put(COUPON_RE_NUM, c.leaveCnt != null?c.leaveCnt:"");
    	values.put(COUPON_TRADE, c.trade != null?c.trade:"");
    	values.put(COUPON_REGION, c.region != null?c.region:"");
    	values.put(COUPON_DOWNCNT, c.downCnt != null?c.downCnt:"");
    	values.put(COUPON_ADDRESS, c.shopAddress != null?c.shopAddress:"");
    	values.put(COUPON_PHONE, c.shopTele != null?c.shopTele:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
    	return values;
    }
    
    /**
     * Same rule as the coupon version: ht must be non-null, only a null id is rejected, and every
     * other null is stored as an empty string. Only insertTicketInfo uses it; updateTicket builds
     * its own values without this check.
     */
    private ContentValues validateInsertTicket(HistoryTicket ht) {
    	
    	if(ht.id == null){
    		return null;
    	}
    	
    	ContentValues values = new ContentValues();
    	values.put(TICKET_ID, ht.id != null?ht.id:"");
    	values.put(START_LOC, ht.start_loc != null?ht.start_loc:"");
    	values.put(END_LOC, ht.end_loc != null?ht.end_loc:"");
    	values.put(START_STA, ht.start_sta != null?ht.start_sta:"");
    	values.put(START_STA_CODE, ht.start_sta_code != null?ht.start_sta_code:"");
    	values.put(END_STA, ht.end_sta != null?ht.end_sta:"");
    	values.put(END_STA_CODE, ht.end_sta_code != null?ht.end_sta_code:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
    	return values;
    }
    
    /**
     * Unlike insert(Shop), this neither caps the table nor removes an earlier row with the same
     * id, so calling it twice for one shop stores two rows. Returns -1 when validation fails,
     * otherwise the result of db.insert.
     */
    public long insertQRShopInfo(ShopDetail shop){
    	
    	final ContentValues values = validateInsertShopInfo(shop);
    	if(values == null){
    		return -1;
    	}
    	
    	return db.insert(QR_NEAR_SHOP_TABLE, null, values);
    }
    
    /**
     * Adds a row without looking for an existing TICKET_ID, so repeated calls for one ticket leave
     * repeated rows; updateTicket, by contrast, rewrites every row that matches.
     */
    public long insertTicketInfo(HistoryTicket ticket){
    	
    	final ContentValues values = validateInsertTicket(ticket);
    	if(values == null){
    		return -1;
    	}
    	
    	return db.insert(TICKET_HISTORY_TABLE, null, values);
    }
    
    
    /**
     * Stores every item of list inside one transaction, opening the shared db first if it is null
     * or closed. The database is closed in the finally block whatever happens, so db must be
     * opened again before further use. Errors are logged, not thrown, and the method returns 0 in
     * every case, so the return value says nothing about success.
     */
    public long insertMessageInfo(final ArrayList<PushDModel> list){
        
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    // Reopening here lets the method work after clearList or close(); the
                    // connection fetched replaces the shared db for later calls too.
                    if (db == null || !db.isOpen())
                        db = DBHelper.getWritableDatabase();
                    // Wrapping the loop in one transaction lets SQLite write all rows at a single
                    // commit instead of once per row.
                    db.beginTransaction();
                    for (PushDModel item : list) {

                        ContentValues values = new ContentValues();

                        // Model fields are put as they are, with no null substitution; a null in
                        // any of them breaks a not-null column, so db.insert returns -1 for that
                        // row and the loop carries on with the next item.
                        values.put(MESSAGE_ID, item.msgId);
                        values.put(M_CONTENT, item.message);
                        values.put(M_TIME, item.createTime);
                        values.put(M_STATUS, item.statue);

                        db.insert(PUSH_MESSAGE_TABLE, null, values);

                    }

                    // setTransactionSuccessful must come before endTransaction for the rows to be
                    // committed; without it endTransaction rolls them back.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    LogUtil.e(getName(), "insert message error :" , e);
                } finally {

                    db.close();
                }
            }
        };
        t.run();
    	return 0;
    }
    
    /**
     * Same validation as insertQRShopInfo and likewise no duplicate check; updateCollectShopInfo
     * rewrites an existing collected shop instead of adding one.
     */
    public long insertCollectShopInfo(ShopDetail shop){
    	
    	final ContentValues values = validateInsertShopInfo(shop);
    	if(values == null){
    		return -1;
    	}
    	
    	return db.insert(COLLECT_SHOP_TABLE, null, values);
    }
    
    public long insertQRCouponInfo(Coupon c){
    	
    	final ContentValues values = validateInsertCouponInfo(c);
    	if(values == null){
    		return -1;
    	}
    	
    	return db.insert(QR_NEAR_COUPON_TABLE, null, values);
    }
    
    /**
     * Returns -1 when c has a null id; there is no duplicate check, so a second call for one
     * coupon adds a second row.
     */
    public long insertCollectCouponInfo(Coupon c){
    	
    	final ContentValues values = validateInsertCouponInfo(c);
    	if(values == null){
    		return -1;
    	}
    	
    	return db.insert(COLLECT_COUPON_TABLE, null, values);
    }
    
    /**
     * Removes every row of the recently viewed table with this id and reports whether any went. A
     * null or empty id returns false without a query, which insert(Shop) relies on while the table
     * is under its cap.
     */
    public boolean delete(String shopid) {
    	if(shopid == null || shopid.equals("")){
    		return false;
    	}
        return db.delete(DATABASE_TABLE, SHOP_ID + "=?", new String[]{shopid}) > 0;
    }
    
    /**
     * Same pattern for ticket history: all rows with the id are removed, and true means at least
     * one was.
     */
    public boolean deleteTicket(String ticketid){
    	if(ticketid == null || ticketid.equals("")){
    		return false;
    	}
    	return db.delete(TICKET_HISTORY_TABLE, TICKET_ID + "=?", new String[]{ticketid}) > 0;
    }
    
    /**
     * Empty or null ids return false before any query; otherwise every collected shop row with
     * that id is removed.
     */
    public boolean deleteCollectShop(String shopId){
    	if(shopId == null || shopId.length() == 0){
    		return false;
    	}
    	
    	return db.delete(COLLECT_SHOP_TABLE, SHOP_ID + "=?", new String[]{shopId}) > 0;
    }
    
    /**
     * Every collected coupon row with this id is removed; true only when at least one row matched.
     */
    public boolean deleteCollectCoupon(String couponId){
    	if(couponId == null || couponId.length() == 0){
    		return false;
    	}
    	
    	return db.delete(COLLECT_COUPON_TABLE, COUPON_ID + "=?", new String[]{couponId}) > 0;
    }
    
    /**
     * Deletes from the QR shop table with the same null and empty checks as delete.
     */
    public boolean deleteQRShopInfo(String shopid) {
    	if(shopid == null || shopid.equals("")){
    		return false;
    	}
        return db.delete(QR_NEAR_SHOP_TABLE, SHOP_ID + "=?", new String[]{shopid}) > 0;
    }
    
    public boolean deleteQRCouponInfo(String couponid){
    	if(couponid == null || couponid.equals("")){
    		return false;
    	}
    	return db.delete(QR_NEAR_COUPON_TABLE, COUPON_ID + "=?", new String[]{couponid}) > 0;
    }
    
    /**
     * Rewrites every column, including TICKET_ID, and refreshes KEY_TIME, so the ticket moves to
     * the top of queryAllTicketInfo. ht must be non-null; a null id is stored as empty but matched
     * through String.valueOf as the text "null", so only rows holding that text are updated.
     * Returns true when at least one row matched.
     */
    public boolean updateTicket(HistoryTicket ht){
    	ContentValues values = new ContentValues();
    	values.put(TICKET_ID, ht.id != null?ht.id:"");
    	values.put(START_LOC, ht.start_loc != null?ht.start_loc:"");
    	values.put(END_LOC, ht.end_loc != null?ht.end_loc:"");
    	values.put(START_STA, ht.start_sta != null?ht.start_sta:"");
    	values.put(START_STA_CODE, ht.start_sta_code != null?ht.start_sta_code:"");
    	values.put(END_STA, ht.end_sta != null?ht.end_sta:"");
    	values.put(END_STA_CODE, ht.end_sta_code != null?ht.end_sta_code:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
    	
    	return db.update(TICKET_HISTORY_TABLE, values, TICKET_ID + "=?", new String[]{String.valueOf(ht.id)}) > 0;
    }
    
    /**
     * No validation, unlike insert: null fields become empty strings in the matching rows.
     * Refreshing KEY_TIME moves the shop to the front of queryAll, which also changes which row
     * insert(Shop) later treats as the oldest.
     */
    public boolean update(Shop shop) {
    	ContentValues values = new ContentValues();
    	values.put(SHOP_ID, shop.id != null?shop.id:"");
    	values.put(SHOP_NAME, shop.name != null?shop.name:"");
    	values.put(SHOP_PHOTO, shop.photo != null?shop.photo:"");
    	values.put(SHOP_SCORE, shop.score != null?shop.score:"");
    	values.put(SHOP_GRADE, shop.grade != null?shop.grade:"");
    	values.put(SHOP_ADDRESS, shop.address != null?shop.address:"");
    	values.put(SHOP_REGION, shop.region != null?shop.region:"");
    	values.put(SHOP_TRADE, shop.trade != null?shop.trade:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
        return db.update(DATABASE_TABLE, values, SHOP_ID + "=?", new String[]{String.valueOf(shop.id)}) > 0;
    }
    
    /**
     * Builds its values directly instead of through validateInsertShopInfo, so it accepts shops
     * that insertQRShopInfo would reject and writes empty strings for their missing fields.
     */
    public boolean updateQRShopInfo( ShopDetail shop ) {
    	ContentValues values = new ContentValues();
    	values.put(SHOP_ID, shop.id != null?shop.id:"");
    	values.put(SHOP_NAME, shop.name != null?shop.name:"");
    	values.put(SHOP_PHOTO, shop.img != null?shop.img:"");
    	values.put(SHOP_SCORE, shop.score != null?shop.score:"");
    	values.put(SHOP_GRADE, shop.grade != null?shop.grade:"");
    	values.put(SHOP_ADDRESS, shop.address != null?shop.address:"");
    	values.put(SHOP_REGION, shop.region != null?shop.region:"");
    	values.put(SHOP_TRADE, shop.trade != null?shop.trade:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
        return db.update(QR_NEAR_SHOP_TABLE, values, SHOP_ID + "=?", new String[]{String.valueOf(shop.id)}) > 0;
    }
    
    /**
     * Uses the insert validation, so an incomplete shop returns false without touching the table;
     * a valid one rewrites every row with its id and refreshes its time.
     */
    public boolean updateCollectShopInfo( ShopDetail shop ) {
    	ContentValues values = validateInsertShopInfo(shop);
    	if(values == null){
    		return false;
    	}
        return db.update(COLLECT_SHOP_TABLE, values, SHOP_ID + "=?", new String[]{shop.id}) > 0;
    }
    
    public boolean updateQRCouponInfo( Coupon c ) {
    	ContentValues values = new ContentValues();
    	values.put(COUPON_ID, c.id != null?c.id:"");
    	values.put(COUPON_NAME, c.name != null?c.name:"");
    	values.put(COUPON_PHOTO, c.bimg != null?c.bimg:"");
    	values.put(COUPON_DISCOUNT, c.discount != null?c.discount:"");
    	values.put(COUPON_END_TIME, c.endTime != null?c.endTime:"");
    	values.put(COUPON_RE_NUM, c.leaveCnt != null?c.leaveCnt:"");
    	values.put(COUPON_TRADE, c.trade != null?c.trade:"");
    	values.put(COUPON_REGION, c.region != null?c.region:"");
    	values.put(COUPON_DOWNCNT, c.downCnt != null?c.downCnt:"");
    	values.put(COUPON_ADDRESS, c.shopAddress != null?c.shopAddress:"");
    	values.put(COUPON_PHONE, c.shopTele != null?c.shopTele:"");
    	String timeStr = (new Timestamp(System.currentTimeMillis())).toString();
    	values.put(KEY_TIME, timeStr);
        return db.update(QR_NEAR_COUPON_TABLE, values, COUPON_ID + "=?", new String[]{String.valueOf(c.id)}) > 0;
    }
    
    /**
     * False when c has a null id; otherwise rewrites every row with that id and returns whether
     * any matched.
     */
    public boolean updateCollectCouponInfo( Coupon c ) {
    	ContentValues values = validateInsertCouponInfo(c);
    	if(values == null){
    		return false;
    	}
        return db.update(COLLECT_COUPON_TABLE, values, COUPON_ID + "=?", new String[]{c.id}) > 0;
    }
    
    /**
     * Cursor over the recently viewed table, newest first; the caller owns it and must close it.
     * insert(Shop) also uses it to find the oldest row.
     */
    public Cursor queryAll() {
        return db.query(DATABASE_TABLE, new String[] {SHOP_ID, SHOP_NAME, SHOP_PHOTO, SHOP_SCORE, SHOP_GRADE, SHOP_ADDRESS, SHOP_REGION, SHOP_TRADE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    /**
     * QR shop rows, newest first; the caller closes the cursor.
     */
    public Cursor queryAllQRShopInfo(){
    	return db.query(QR_NEAR_SHOP_TABLE, new String[] {SHOP_ID, SHOP_NAME, SHOP_PHOTO, SHOP_SCORE, SHOP_GRADE, SHOP_ADDRESS, SHOP_REGION, SHOP_TRADE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    /**
     * Collected shop rows, newest first by the time of their last insert or update.
     */
    public Cursor queryAllCollectShopInfo(){
    	return db.query(COLLECT_SHOP_TABLE, new String[] {SHOP_ID, SHOP_NAME, SHOP_PHOTO, SHOP_SCORE, SHOP_GRADE, SHOP_ADDRESS, SHOP_REGION, SHOP_TRADE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    /**
     * Ticket rows, newest first, so a ticket just updated by updateTicket comes first.
     */
    public Cursor queryAllTicketInfo(){
    	return db.query(TICKET_HISTORY_TABLE, new String[] {TICKET_ID, START_LOC, END_LOC, START_STA, START_STA_CODE, END_STA, END_STA_CODE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    public Cursor queryAllQRCouponInfo(){
    	return db.query(QR_NEAR_COUPON_TABLE, new String[] {COUPON_ID, COUPON_NAME, COUPON_PHOTO, COUPON_DISCOUNT, COUPON_END_TIME, COUPON_RE_NUM, COUPON_TRADE, COUPON_REGION, COUPON_DOWNCNT, COUPON_ADDRESS, COUPON_PHONE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    /**
     * Collected coupon rows with all eleven columns plus the time, newest first.
     */
    public Cursor queryAllCollectCouponInfo(){
    	return db.query(COLLECT_COUPON_TABLE, new String[] {COUPON_ID, COUPON_NAME, COUPON_PHOTO, COUPON_DISCOUNT, COUPON_END_TIME, COUPON_RE_NUM, COUPON_TRADE, COUPON_REGION, COUPON_DOWNCNT, COUPON_ADDRESS, COUPON_PHONE, KEY_TIME}, null, null, null, null, KEY_TIME + " desc");
    }
    
    /**
     * Only rows whose M_STATUS is the text '0', ordered by M_TIME descending. M_TIME holds
     * whatever createTime was inserted, so this order is time order only if those values sort
     * correctly as text.
     */
    public Cursor queryAllMessageInfo(){
    	return db.query(PUSH_MESSAGE_TABLE, new String[] {MESSAGE_ID,M_CONTENT, M_TIME, M_STATUS}, " M_STATUS = '0' ", null, null, null, M_TIME + " desc");
    }
    
    /**
     * Every message row whatever its status, newest M_TIME first.
     */
    public Cursor queryAllMessage(){
        return db.query(PUSH_MESSAGE_TABLE, new String[] {MESSAGE_ID,M_CONTENT, M_TIME, M_STATUS}, null, null, null, null, M_TIME + " desc");
    }
    
    /**
     * messageId is bound as an argument; since MESSAGE_ID has no unique constraint the cursor can
     * hold several rows, and a null messageId makes the binding throw.
     */
    public Cursor queryOneMessageInfo(String messageId){
        return db.query(PUSH_MESSAGE_TABLE, new String[] {MESSAGE_ID,M_CONTENT, M_TIME, M_STATUS}, " MESSAGE_ID = ? ", new String[]{messageId}, null, null, M_TIME + " desc");
    }
    
    /**
     * Sets M_STATUS to "1" on every row with the item's msgId and rewrites its content and time
     * from item, which removes it from queryAllMessageInfo. Any exception, including one from a
     * closed db, is logged and swallowed, so the caller gets no signal of failure.
     */
    public void updateMessage(PushDModel item){
        try {
            ContentValues values = new ContentValues();
            values.put(MESSAGE_ID,item.msgId);
            values.put(M_CONTENT, item.message);
            values.put(M_TIME, item.createTime);
            values.put(M_STATUS, "1");
            db.update(PUSH_MESSAGE_TABLE, values, MESSAGE_ID + " = ? ", new String[]{String.valueOf(item.msgId)});
        } catch (Exception e) {
            LogUtil.e("PushMessageInfo", "error : ", e);
        }
    }
    
    /**
     * Generic query on the shared db; returns null when db has never been set, which callers must
     * check. A closed db is not reopened here.
     */
    public Cursor findList(String tableName,String[] columns, String selection,
            String[] selectionArgs,String groupBy,String having,String orderBy) {
        if(db == null){
            return null;
        } 
        return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
    
    /**
     * Like findList but with DISTINCT and LIMIT, and the cursor is already moved to its first row
     * so columns can be read at once. An empty result still returns a cursor, and reading a column
     * from it throws CursorIndexOutOfBoundsException, so check getCount() first.
     */
    public Cursor findInfo(String tableName,String[] columns, String selection,
            String[] selectionArgs,String groupBy,String having,
            String orderBy,String limit,boolean distinct) throws SQLException {   
        Cursor mCursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

	/**
	 * Exposes the shared handle, which may be null or closed; statements run through it act on the
	 * same file as every method here.
	 */
	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Replaces the shared handle used by every method that reads the db field; the helper is not
	 * told, so close() closes only the helper's own connection.
	 */
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Fetches a connection from the helper instead of using the field. SQLiteOpenHelper hands back
	 * its cached connection while it is open, so closing it in finally also closes the one the db
	 * field points to when both came from the helper; methods that use db without reopening then
	 * need open() first. Failures are printed, not thrown.
	 */
	public void insertBackgroundImage(WelcomeBackImageModel model){
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		try{
			// Values bind by position in the order of the column list; model.getId() fills img_id,
			// not the autoincrement _id.
			db.execSQL("insert into "+BACKGROUND_TABLE+"(img_id, img_name, img_url, expired_time, citys, create_time, flag, status) values(?,?,?,?,?,?,?,?)", 
					new Object[]{model.getId(),model.getName(),model.getImgUrl(),model.getExpDate(),model.getCitys(),model.getCreateTime(),model.getFlag(),model.getStatus()});
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
	}
	
	/**
	 * Empties the background table on its own connection, which is closed afterwards just as in
	 * insertBackgroundImage. Returns false only when the delete throws; the finally block still
	 * runs before that false is returned.
	 */
	public boolean deleteAllBackgroundImage(){
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		try{
			db.execSQL("delete from "+ BACKGROUND_TABLE);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if(db != null)
				db.close();
		}
		return true;
	}
	
	/**
	 * Reads every background row into a model, in the order SQLite returns them; an empty table
	 * gives an empty list while any exception gives null, so callers must handle both. The cursor
	 * and the connection are closed in finally even after the return inside try.
	 */
	public ArrayList<WelcomeBackImageModel> getAllBackgroundImage(){
		SQLiteDatabase db = DBHelper.getReadableDatabase();
	
		ArrayList<WelcomeBackImageModel> list = new ArrayList<WelcomeBackImageModel>();
		Cursor cursor = null;
		try{
		cursor = db.rawQuery("select img_id, img_name, img_url, expired_time, citys, create_time, flag, status from "+ BACKGROUND_TABLE, null);
		
			while(cursor.moveToNext()){
				WelcomeBackImageModel model = new WelcomeBackImageModel();
				// Indexes 0 to 7 follow the select list above; img_id is read with getInt and the
				// rest as strings, which can be null because these columns are nullable.
				model.setId(cursor.getInt(0));
				model.setName(cursor.getString(1));
				model.setImgUrl(cursor.getString(2));
				model.setExpDate(cursor.getString(3));
				model.setCitys(cursor.getString(4));
				model.setCreateTime(cursor.getString(5));
				model.setFlag(cursor.getString(6));
				model.setStatus(cursor.getString(7));
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)	
				cursor.close();
			if(db != null)
				db.close();
		}
		return null;
	}
	

	/**
	 * Builds the two-level area filter for one city_code: each distinct region and region_id pair
	 * becomes a parent, its positions become children, and a 全城 entry goes first. Example: for
	 * '0518' TRADE_CMD has rows under region_ids 17 to 21 with one region name each, so the result
	 * has 6 parents, the leading entry plus five regions; region_id 17 gets six children, its five
	 * positions after a leading 全部区域 entry. Opens a readable db if the field is null or closed.
	 */
	public List<FilterBean> getAreaFromFilter(String areaCode ){
		if(db == null||!db.isOpen()){
			db = DBHelper.getReadableDatabase();
		}
		String sqlAll="SELECT DISTINCT region,region_id from trade where city_code = ?";
		// String.valueOf turns a null areaCode into the text "null", which no seeded row holds, so
		// the result is then just the leading entry.
		Cursor cur=db.rawQuery(sqlAll,new String[]{String.valueOf(areaCode)});
		List<FilterBean> list = readRegionCursor(cur, areaCode);	
		// readRegionCursor does not close the cursor, so it is closed here after the whole tree is
		// built.
		cur.close();
		return list;
	}
	
	/**
	 * Turns each region and region_id row into a parent FilterBean, running one child query per
	 * row through getRegionChildFromFilter on the same db; both values are trimmed. If anything
	 * throws, the error is logged and the parents built so far are returned without the leading
	 * entry.
	 */
	private List<FilterBean> readRegionCursor(Cursor cur,String areaCode ){
		List<FilterBean> list = new ArrayList<FilterBean>();
		
		try {
			while (cur.moveToNext()) {
				FilterBean filterRegion = new FilterBean();
				String regionName = cur.getString(cur.getColumnIndex("region")).trim();
				String regionId=cur.getString(cur.getColumnIndex("region_id")).trim();
				filterRegion.setId(regionId);
				filterRegion.setName(regionName);
				List<FilterBean> cateChildList=getRegionChildFromFilter(regionId,regionName);
				filterRegion.setChildList(cateChildList);
				list.add(filterRegion);
			}
			// The fixed entry has no id and a single child of the same name; inserting it at index
			// 0 means the real regions always start at index 1 of a successful result.
			FilterBean filterFirstParent = new FilterBean();
			filterFirstParent.setName("全城");
			List<FilterBean> filterFirstChildList=new ArrayList<FilterBean>();
			FilterBean filterFirstChild = new FilterBean();
			filterFirstChild.setName("全城");
			filterFirstChildList.add(filterFirstChild);
			filterFirstParent.setChildList(filterFirstChildList);
			list.add(0, filterFirstParent);
			return list;
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getAreaFromCity", e);
		}
		return list;
	}
	
	/**
	 * Lists the distinct cate_num and trade_pos pairs whose region_id and region both match, each
	 * as a child with cate_num as id and trade_pos as name, after a leading 全部区域 entry. DISTINCT
	 * drops only rows equal in both columns, so two positions sharing a cate_num stay separate.
	 * Errors while reading are printed and the children gathered so far are returned.
	 */
	private List<FilterBean> getRegionChildFromFilter(String id,String name) {
			List<FilterBean> cateChildList = new ArrayList<FilterBean>();
			if (db == null || !db.isOpen()) {
				db = DBHelper.getReadableDatabase();
			}
				String sql = "SELECT DISTINCT cate_num,trade_pos from trade"
						+ " where region_id = " + id+" and region = '"+name+"'";
				Cursor cursor = db.rawQuery(sql, null);
				try {
					while (cursor.moveToNext()) {
						FilterBean cateChild = new FilterBean();
						String regionName = cursor.getString(cursor
								.getColumnIndex("trade_pos")).trim();
						String regionId = cursor.getString(
								cursor.getColumnIndex("cate_num")).trim();
						cateChild.setName(regionName);
						cateChild.setId(regionId);
						cateChildList.add(cateChild);
					}
					FilterBean cateChild = new FilterBean();
					cateChild.setName("全部区域");
					// The null id sets this entry apart from the real positions, each of which
					// carries its cate_num text as id.
					cateChild.setId(null);
					cateChildList.add(0, cateChild);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return cateChildList;
	}
}
