/*
 * Wraps one SQLiteOpenHelper and keeps a single writable connection that is opened in the
 * constructor, which is also when onCreate runs if the database file does not exist yet. onCreate
 * builds tab_userinfo, with an autoincrement id and eleven text columns, and tab_search, then sets
 * the static mCreateDb flag, which nothing shown resets. The insert, query and update methods pass
 * straight through to SQLiteDatabase.
 */
package com.calrarel.cnshengxian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：tab_userinfo 用户信息，tab_search 搜索记录
 */
public class DB {

	private static final String DB_NAME = "cnshengxian.db";
	private static final int DB_VERSION = 1;

	/** 数据库刚创建时为 true */
	public static boolean mCreateDb = false;

	private DbHelper mHelper;
	private SQLiteDatabase mDb;

	public DB(Context context) {
		mHelper = new DbHelper(context);
		mDb = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return mDb.insert(table, null, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// groupBy and having are fixed to null, and the caller owns the returned Cursor and must
		// close it.
		return mDb.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	public SQLiteDatabase getDbImpl() {
		return mDb;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE tab_userinfo ("
					+ DbConfig._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DbConfig.USER_TEL + " TEXT, "
					+ DbConfig.USER_IMG + " TEXT, "
					+ DbConfig.USER_NICK + " TEXT, "
					+ DbConfig.USER_SEX + " TEXT, "
					+ DbConfig.USER_FACE_IMG + " TEXT, "
					+ DbConfig.USER_BACK_IMG + " TEXT, "
					+ DbConfig.USER_PERSON_IMG + " TEXT, "
					+ DbConfig.USER_BUSINESS_ONE_IMG + " TEXT, "
					+ DbConfig.USER_BUSINESS_TWO_IMG + " TEXT, "
					+ DbConfig.USER_BUSINESS_THREE_IMG + " TEXT, "
					+ DbConfig.USER_BUSINESS_CONETEXT + " TEXT)");
			db.execSQL("CREATE TABLE tab_search ("
					+ DbConfig._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DbConfig.SEARCH_NAME + " TEXT)");
			mCreateDb = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 只有版本 1，无需升级
		}
	}
}
