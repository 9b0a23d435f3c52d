/*
 * Reads and writes rows in the draft table through the shared database helper. getInstance creates
 * one DAO, which is then reused. The three write methods are synchronized on that instance. Insert
 * stores empty strings for blank text fields, update rewrites selected columns, and delete removes
 * rows; all three match rows by the userid text. LoadDraftExist turns the first matching row into
 * a bean, or returns null when no row matches. queryDraftList maps every row, for all users, into
 * a list.
 */
package com.torriNo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torriNo.dbUtil.DraftBean;

import java.util.ArrayList;
import java.util.List;

public class DraftInfoDao {
	private static DraftInfoDao draftInfoDao;
	private DatabaseHelper sqlHelper;

	/**
	 * Only the first caller's context reaches DatabaseHelper. Later calls return the existing DAO.
	 */
	public static DraftInfoDao getInstance(Context context) {
		if (draftInfoDao == null) {
			draftInfoDao = new DraftInfoDao(context);
		}
		return draftInfoDao;
	}

	private DraftInfoDao(Context context) {
		sqlHelper = DatabaseHelper.getInstance(context);
	}

	/** 存入草稿箱 */
	public synchronized void draftInsert(DraftBean bean) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// userid is stored exactly as given. Each text field below is replaced by "" when it is
		// null or of zero length.
		values.put("userid", bean.getUser_id());
		values.put("content", TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
		values.put("themeid", TextUtils.isEmpty(bean.getThemeID()) ? "" : bean.getThemeID());
		values.put("themecontent", TextUtils.isEmpty(bean.getThemeContent()) ? "" : bean.getThemeContent());
		values.put("path", TextUtils.isEmpty(bean.getPath()) ? "" : bean.getPath());
		values.put("type", bean.getType());

		// No check is made for an existing row with this userid, so repeated inserts add more rows
		// for that user. LoadDraftExist then reads only the first row the query returns.
		db.insert(DatabaseHelper.DRAFT_TABLE, null, values);
	}

	/** 删除草稿 */
	public synchronized void draftDelete(String userId) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// Appending "" turns a null id into the text "null", so the bound argument is never null.
		// Every row with that userid is removed.
		db.delete(DatabaseHelper.DRAFT_TABLE, " userid= ? ", new String[] { userId + "" });
	}

	/** 草稿箱更新 */
	public synchronized void draftUpdata(String userId, DraftBean bean) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// content and path are written exactly as given, including null or empty values.
		values.put("content", bean.getContent());
		// When themeid or themecontent is null or empty it is left out of the values, so the
		// stored theme fields keep their old contents. For example, an update with an empty theme
		// id leaves the previous themeid in place.
		if (!TextUtils.isEmpty(bean.getThemeID())) {
			values.put("themeid", bean.getThemeID());
		}
		if (!TextUtils.isEmpty(bean.getThemeContent())) {
			values.put("themecontent", bean.getThemeContent());
		}
		values.put("path", bean.getPath());
		values.put("type", bean.getType());

		// Every row whose userid matches is changed. If no row matches, nothing is written and no
		// row is created.
		db.update(DatabaseHelper.DRAFT_TABLE, values, " userid = ? ",
				new String[] { userId + "" });
	}

	/** 从数据库取出草稿箱数据 */
	public DraftBean LoadDraftExist(String userId) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		DraftBean bean = null;
		Cursor cursor = db.query(DatabaseHelper.DRAFT_TABLE, null, " userid = ? ", new String[] { userId }, null, null, null);
		// Only the first matching row is read. The bean it returns has no user id set.
		if (cursor.moveToFirst()) {
			bean = new DraftBean();
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String themecontent = cursor.getString(cursor.getColumnIndex("themecontent"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String themeid = cursor.getString(cursor.getColumnIndex("themeid"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));

			bean.setContent(content);
			bean.setThemeContent(themecontent);
			bean.setThemeID(themeid);
			bean.setPath(path);
			bean.setType(type);
		}
		cursor.close();
		if (bean == null) {
			return null;
		}
		return bean;
	}

	/** 从数据库取出草稿箱列表数据 */
	public List<DraftBean> queryDraftList() {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();

		// With no selection and no order, this returns every user's drafts in whatever order
		// SQLite yields.
		Cursor cursor = db.query(DatabaseHelper.DRAFT_TABLE, null, null, null,
				null, null, null);
		List<DraftBean> list = new ArrayList<DraftBean>();
		if (cursor.moveToFirst()) {
			// moveToFirst returns false on an empty table, which skips the loop and returns an
			// empty list rather than null.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				DraftBean bean = new DraftBean();
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String themecontent = cursor.getString(cursor.getColumnIndex("themecontent"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				String themeid = cursor.getString(cursor.getColumnIndex("themeid"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));

				bean.setType(type);

				bean.setUser_id(userid);
				bean.setContent(content);
				bean.setPath(path);
				bean.setThemeContent(themecontent);
				bean.setThemeID(themeid);

				list.add(bean);
			}
		}
		cursor.close();

		return list;
	}

}
