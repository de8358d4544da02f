/*
 * Opens the app's SQLite database, creating seven tables on first use and dropping some of them
 * when the stored schema version is older. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the constructor's version is higher than the one on disk. onUpgrade ends by
 * calling onCreate, which relies on CREATE TABLE IF NOT EXISTS to rebuild only the missing tables.
 * The table-name constants are shared with DBBarcode, which builds its SQL from them.
 */
package com.cmcc.omp.sdk.rest.qrcodec.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
    public static final String table_userlist = "userlist";
    public static final String table_barcodelist = "barcodelist";
    public static final String table_certlist = "certlist";
    public static final String table_personalCard = "personalCard";
    public static final String table_history = "history";    
    public static final String table_history_encode = "encode";
    public static final String table_collection = "collection"; 
    
    
    /**
     * Schema version numbers. The constructor passes the newest, 9, so a file written with a lower
     * number goes through onUpgrade.
     */
    public final static int VERSION_1_1_1 = 5;
    public final static int VERSION_1_1_3 = 6;
    public final static int VERSION_1_2_0 = 7;
    public final static int VERSION_1_2_1 = 8;
    public final static int VERSION_1_2_2 = 9;
	public DBOpenHelper(Context context ) {
		super(context, "founder.cm.barcode.db", null, VERSION_1_2_2);		
	}

    /**
     * Counts rows by stepping a cursor over every id, so the cost grows with the table's size. The
     * table name is concatenated into the SQL and must name a table that has an id column, such as
     * one of the constants above.
     */
    public int getTotalNum(String table){
    	int num = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select [id] from " + table;
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext())
        	num++;
		cursor.close();
		db.close();
        return num;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS ["+table_certlist+"]("
				+ "[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL," 
				+ "[transactionid] varchar(50) NOT NULL," 
				+ "[type] smallint NOT NULL DEFAULT 1," 
				+ "[time] varchar(50)," 
				+ "[title] varchar(200)," 
				+ "[uid] varchar(50) NOT NULL," 
				+ "[flag] smallint NOT NULL DEFAULT 0," 
				+ "[filepath] varchar(200))");
		db.execSQL("CREATE TABLE IF NOT EXISTS ["+table_userlist+"]("
				+ "[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "[moblie] varchar(50), " 
				+ "[pwd] varchar(20))");
		// DBBarcode reads and writes this table. AUTOINCREMENT fills id, and the three text
		// columns accept null.
		db.execSQL("CREATE TABLE IF NOT EXISTS ["+table_barcodelist+"]("
				+ "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,"
				+ "[mobile] varchar(50),"
				+ "[time] varchar(50),"
				+ "[barcode] ntext)");
		

		db.execSQL("CREATE TABLE IF NOT EXISTS[" + table_history + "]("
        +"[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
		+"[time] varchar(20),"
		+"[name] ntext,"
		+"[code] ntext,"
		+"[type] int NOT NULL DEFAULT 0)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS[" + table_personalCard + "]("
				+"[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+"[barCodeImageName] varchar(50),"
				+"[templateImageID] varchar(50),"
				+"[headPortraitImageName] varchar(50),"
				+"[cardResultString] ntext,"
				+"[isDefault] int NOT NULL DEFAULT 0,"
				+"[mobile] varchar(50),"
				+"[completedImageName] varchar(50))");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS[" + table_history_encode + "]("
			    +"[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+"[time] varchar(20),"
				+"[name] ntext,"
				+"[code] ntext,"
				+"[type] ntext)");
		db.execSQL("CREATE TABLE IF NOT EXISTS[" + table_collection + "]("
				+"[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+"[time] varchar(20),"
				+"[name] ntext,"
				+"[code] ntext,"
				+"[type] ntext)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
		//如果旧版本早于1.2.0，则删除扫描记录、历史等表
		if(oldVersion < VERSION_1_2_0 )
		{
			// For example, a file at version 6 upgrading to 9 loses barcodelist, history,
			// personalCard, encode and collection along with their rows, while certlist and
			// userlist keep their data.
			db.execSQL("DROP TABLE IF EXISTS " + table_barcodelist);
			db.execSQL("DROP TABLE IF EXISTS " + table_history);
			db.execSQL("DROP TABLE IF EXISTS " + table_personalCard);
			db.execSQL("DROP TABLE IF EXISTS " + table_history_encode);
			db.execSQL("DROP TABLE IF EXISTS " + table_collection);
		}
		//如果旧版本为1.2.1，而新版本为1.2.0，则删除部分表
		else if(newVersion == VERSION_1_2_0 && oldVersion == VERSION_1_2_1){
			db.execSQL("DROP TABLE IF EXISTS " + table_history_encode);
			db.execSQL("DROP TABLE IF EXISTS " + table_collection);
		}
		
        // This runs after either branch, and also when neither matched, as in 8 to 9. Because
        // every CREATE uses IF NOT EXISTS, only the dropped or absent tables are created, and
        // existing ones are left untouched.
        onCreate(db);           
	}
}
