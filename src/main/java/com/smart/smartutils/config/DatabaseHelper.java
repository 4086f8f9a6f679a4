/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds its tables when the database
 * is first created. Each constructor chains down to a super call and then creates the
 * SmartDatabase that holds the queries, passing this helper to it. close is routed to that
 * SmartDatabase.
 */
package com.smart.smartutils.config;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "FAMAR_NAME";

	public SmartDatabase watchDao;

	public DatabaseHelper(Context context) {
		this(context, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, int version) {
		this(context, DATABASE_NAME, version);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// watchDao is built after super returns, so SmartDatabase receives a helper that is
		// already initialised.
		watchDao = new SmartDatabase(this);
	}

	/**第一个参数：上下文；第二个参数：数据库名字；第三个参数：cursorfactroy；第四个参数：数据库版本；第五个参数：错误处理*/
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
		watchDao = new SmartDatabase(this);
	}

	/**
	 * 创建数据库表；
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this once, when the database file does not yet exist, and runs it
		// inside a transaction, so a failing CREATE rolls back every table.
		createTables(db);
	}

	/**
	 * 数据库的字段创建
	 */
	public void createTables(SQLiteDatabase db) {
		String sql;

		sql = SmartDatabase.CREATE_SPORTS_TABLE;

		db.execSQL(sql);

		sql = SmartDatabase.CREATE_WATCH_TABLE_WITH_UUID;

		db.execSQL(sql);
		
		sql = SmartDatabase.CREATE_UV_TABLE;
		db.execSQL(sql);
		
		sql = SmartDatabase.CREATE_UUID_TABLE;
		db.execSQL(sql);
		sql = SmartDatabase.CREATE_SPORT_TARGET_TABLE;
		db.execSQL(sql);
		
		// 睡眠处理表
		sql = SmartDatabase.CREATE_SLEEP_DEAL_TABLE;
		db.execSQL(sql); 
        
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 
	 *关闭数据库；
	 */
	@Override
	public void close() {
        // closeDatabase on watchDao is called in place of the inherited close.
        watchDao.closeDatabase();
	}

}
