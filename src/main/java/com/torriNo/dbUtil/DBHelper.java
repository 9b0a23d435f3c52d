/*
 * Defines the local SQLite schema of two tables, one for users and one for drafts, which onCreate
 * adds after the base helper's own onCreate has run.
 */
package com.torriNo.dbUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renrelin.frame.DBUtils.BaseDBHelper;

public class DBHelper extends BaseDBHelper {
    public static final String USER_TABLE= "userData";
    public static final String DRAFT_TABLE= "DraftData";
    /**
     * Every column is varchar(100) and no key or unique constraint is declared, so several rows
     * can share the same id.
     */
    private static final String CREATE_USER_TABLE="create table if not exists userData(id varchar(100), userName varchar(100), " +
            "content varchar(100), themeId varchar(100), themeContent varchar(100),path varchar(100))";

    private static final String CREATE_DRAFT_TABLE="create table if not exists DraftData(id varchar(100), userID varchar(100), " +
            "content varchar(100), themeId varchar(100), themeContent varchar(100),path varchar(100))";

    static {
        // These values are set in a static block, so they are in place when the class loads,
        // before any DBHelper constructor runs.
        DATABASE_NAME = "torriNo.db";
        DATABASE_VERSION = 1;
    }

    public DBHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base onCreate runs first, then both tables are created. Because of 'if not exists',
        // a repeated call meets no error for a table that is already there.
        super.onCreate(db);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_DRAFT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
