/*
 * Defines the SQLite schema for one database file holding two tables of Java-serialized objects
 * keyed by order id, and offers a shared helper through getInstance.
 */
package com.quamenia.firstequipwork.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	/**
	 * 建表语句
	 */
	private static final String TAB_ACCOUNT = "CREATE TABLE if not exists tab_account_equip(_id integer primary key autoincrement,orderId Long,carId Long,classtabledata BLOB)";

	private static final String TAB_ACCOUNT1 = "CREATE TABLE if not exists tab_account_equip_ex(_id integer primary key autoincrement,orderId Long,classtabledataex BLOB)";

	/**
	 * Built by the first getInstance call with that caller's Context; later Contexts are ignored.
	 */
	private static volatile  DatabaseHelper uniqueInstance;

	public DatabaseHelper(Context context, String name) {
		this(context, name, null, VERSION);
	}

	/**
	 * 单例获取数据库
	 */
	public static DatabaseHelper getInstance(Context context){
		if (uniqueInstance == null) {
			synchronized (DatabaseHelper.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new DatabaseHelper(context);
				}
			}
		}
		return uniqueInstance;
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context) {
		this(context,"uz_first_equip_database_db.db");
	}

	/**
	 * Runs only when the database file has no schema yet; both statements also use if not exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL(TAB_ACCOUNT);
		db.execSQL(TAB_ACCOUNT1);
	}

	/**
	 * Any version bump drops both tables and rebuilds them empty, so all stored rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists tab_account_equip");
		db.execSQL("drop table if exists tab_account_equip_ex");
		onCreate(db);
	}
}
