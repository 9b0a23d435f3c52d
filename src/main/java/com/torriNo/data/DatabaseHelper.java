/*
 * Opens and versions the app's SQLite database, which holds three tables: a page cache, per-user
 * drafts and tutoring records. The DAOs share the single helper that getInstance returns. The
 * Android framework calls onCreate the first time the file is opened, and onUpgrade when the
 * stored schema version is older than version. onUpgrade drops all three tables and rebuilds them
 * through onCreate, so each upgrade discards every saved row.
 */
package com.torriNo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_Name = "btzs_wzry.db";
	private static DatabaseHelper sqlHelper = null;
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes the page cache, drafts
	 * and tutoring records alike.
	 */
	private static int version = 7; //修改表的时候需要执行更新操作

	/** TABLE name **/
	public static final String PAGE_CACHE_TABLE_ = "pageCache";
	/** 草稿 **/
	public static final String DRAFT_TABLE = "DraftData";
	/** 辅导记录 **/
	public static final String TUROTING_TABLE = "TutoringData";

	/**
	 * The constructor is public, so code that calls it directly gets a second helper instead of
	 * the shared one from getInstance.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_Name, null, version);
	}

	/**
	 * 单例封装
	 * @param context
	 * @return
	 */
	public static DatabaseHelper getInstance(Context context) {
		// The helper is built lazily on the first call. Later calls return that same object and
		// ignore the context they pass.
		if (sqlHelper == null) {
			sqlHelper = new DatabaseHelper(context);
		}
		return sqlHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so running onCreate again over existing tables leaves
		// them and their rows untouched.
		db.execSQL(creat_page_cache_table);
		db.execSQL(create_draft_table);
		db.execSQL(create_tutoring_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop runs before recreate so that onCreate's IF NOT EXISTS cannot keep an old table
		// layout after a version bump.
		db.execSQL("DROP TABLE IF EXISTS " + PAGE_CACHE_TABLE_ + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DRAFT_TABLE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TUROTING_TABLE + ";");
		onCreate(db);
	}

	/**
	 * Column names are wrapped in brackets so that a keyword such as desc can be used as a column
	 * name. The _id column gives each row its own key.
	 */
	private static final String creat_page_cache_table = "CREATE TABLE IF NOT EXISTS " + PAGE_CACHE_TABLE_ + " ("
			+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[id] TEXT,"
			+ "[pageName] TEXT,"
			+ "[saveJson] TEXT,"
			+ "[desc] TEXT"
			+ " )";

	/**
	 * userid is not unique, so one user can have several draft rows. The DAO's load and update
	 * calls match on this column.
	 */
	private static final String create_draft_table = "create table if not exists " + DRAFT_TABLE + " ("
			+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[userid] TEXT," //登录用户id
			+ "[content] TEXT, "
			+ "[themeid] TEXT,  "
			+ "[themecontent] TEXT,  "
			+ "[path] TEXT,  "
			+ "[type] INTEGER "
			+ " ) ";

	/**
	 * The DAO reads and writes every column here by its exact name, so renaming a column means
	 * editing the matching strings in the tutoring DAO.
	 */
	private static final String create_tutoring_table = "create table if not exists " + TUROTING_TABLE + " ("
			+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[userid] TEXT," //登录用户id
			+ "[upperId] TEXT,"	// 辅导用户id
			+ "[trainname] TEXT, "	// 辅导者姓名
			+ "[theme] TEXT,  "	// 辅导主题
			+ "[themeId] TEXT,  "
			+ "[themeType] TEXT,  "
			+ "[shop] TEXT,  "
			+ "[appStoreTypeId] TEXT,  "
			+ "[storeId] TEXT,  "
			+ "[traindate] TEXT,  "		// 辅导日期
			+ "[nowcontent] TEXT, "
			+ "[nowpath] TEXT, "
			+ "[hopecontent] TEXT, "
			+ "[hopepath] TEXT, "
			+ "[actionpj] TEXT, "
			+ "[isUpperManager] INTEGER, "
			+ "[actionpath] TEXT "
			+ " ) ";

}
