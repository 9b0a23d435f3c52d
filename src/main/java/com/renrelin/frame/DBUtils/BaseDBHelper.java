/*
 * Opens the app's SQLite database and, when the database is first created, creates a cache table
 * and a download table, both keyed by a text key column.
 */
package com.renrelin.frame.DBUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper{
	
	/**
	 * Read in the constructor, so it must be assigned before any helper is built.
	 */
	public static String DATABASE_NAME = "";
	public static int DATABASE_VERSION = 1;
	
	public static final String CACHE_TABLE = "cacheData";
	public static final String DOWN_LAOD_TABLE = "downLoad";


	/**
	 * 建缓存表
	 */
	private static final String CREATE_CACHE_TABLE = "create table if not exists " + CACHE_TABLE +
	                                                 "(key varchar(100) primary key,url varchar(100), content text, time varchar(20))";
	/**
	 * 建下载表
	 */
	private static final String CREATE_DOWN_LOAD_TABLE = "create table if not exists " + DOWN_LAOD_TABLE +
																"(key varchar(100) primary key,url varchar(100)," +
																"title varchar(100),name varchar(100),suffix varchar(100)," +
																"isDownLoad integer,isPause integer," +
																"currSize long,totalSize long)";



	/**
	 * The name and version are whatever the static fields hold at this moment, so a later change
	 * affects only helpers built afterwards.
	 */
	public BaseDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CACHE_TABLE);
		db.execSQL(CREATE_DOWN_LOAD_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
