/*
 * Saves, updates, deletes and reads tutoring records in the tutoring table of the shared database
 * helper, using one DAO created on the first getInstance call. Every operation matches rows on the
 * userid text column. Insert and update both turn null or empty text fields into "" before
 * writing. LoadDraftExist returns a bean built from the first matching row, or null when none
 * matches. queryDraftList returns a bean for every row, for all users. Each read looks up columns
 * by name, so these strings must match the schema in DatabaseHelper.
 */
package com.torriNo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torriNo.dbUtil.TutroingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors the draft DAO but works on the tutoring table, and its update writes every column.
 */
public class TutroingInfoDao {
	private static TutroingInfoDao tutroingInfoDao;
	private DatabaseHelper sqlHelper;

	/**
	 * The instance is created on the first call, and any later context argument is ignored.
	 */
	public static TutroingInfoDao getInstance(Context context) {
		if (tutroingInfoDao == null) {
			tutroingInfoDao = new TutroingInfoDao(context);
		}
		return tutroingInfoDao;
	}

	/**
	 * Shares the same helper, and so the same database file, as the other DAOs.
	 */
	private TutroingInfoDao(Context context) {
		sqlHelper = DatabaseHelper.getInstance(context);
	}

	/** 存入辅导记录 */
	public synchronized void draftInsert(TutroingBean bean) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// userid is stored as given, because it is the key that delete, update and the loads match
		// on.
		values.put("userid", bean.getUserid());
		// Each text column gets "" whenever its getter returns null or a zero-length string, so
		// inserted rows hold empty text instead of NULL in these columns.
		values.put("upperId", TextUtils.isEmpty(bean.getUpperId()) ? "" : bean.getUpperId());
		values.put("trainname", TextUtils.isEmpty(bean.getTrainname()) ? "" : bean.getTrainname());
		values.put("theme", TextUtils.isEmpty(bean.getTheme()) ? "" : bean.getTheme());
		values.put("themeId", TextUtils.isEmpty(bean.getThemeId()) ? "" : bean.getThemeId());
		values.put("themeType", TextUtils.isEmpty(bean.getThemeType()) ? "" : bean.getThemeType());
		values.put("shop", TextUtils.isEmpty(bean.getShop()) ? "" : bean.getShop());
		values.put("appStoreTypeId", TextUtils.isEmpty(bean.getAppStoreTypeId()) ? "" : bean.getAppStoreTypeId());
		values.put("storeId", TextUtils.isEmpty(bean.getStoreId()) ? "" : bean.getStoreId());
		values.put("traindate", TextUtils.isEmpty(bean.getTraindate()) ? "" : bean.getTraindate());
		values.put("nowcontent", TextUtils.isEmpty(bean.getNowcontent()) ? "" : bean.getNowcontent());
		values.put("nowpath", TextUtils.isEmpty(bean.getNowpath()) ? "" : bean.getNowpath());
		values.put("hopecontent", TextUtils.isEmpty(bean.getHopecontent()) ? "" : bean.getHopecontent());
		values.put("hopepath", TextUtils.isEmpty(bean.getHopepath()) ? "" : bean.getHopepath());
		values.put("actionpj", TextUtils.isEmpty(bean.getActionpj()) ? "" : bean.getActionpj());
		values.put("actionpath", TextUtils.isEmpty(bean.getActionpath()) ? "" : bean.getActionpath());
		// isUpperManager fills the INTEGER column and is stored with no blank check.
		values.put("isUpperManager", bean.getIsUpperManager());

		// Inserting never replaces an existing row for the same userid, so a second save adds
		// another row for that user.
		db.insert(DatabaseHelper.TUROTING_TABLE, null, values);
	}

	/** 删除辅导记录 */
	public synchronized void tutroDelete(String userId) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// userId + "" binds the text "null" when userId is null. All rows for the user are
		// deleted.
		db.delete(DatabaseHelper.TUROTING_TABLE, " userid= ? ",
				new String[] { userId + "" });
	}

	/** 辅导记录更新 */
	public synchronized void draftUpdata(String userId, TutroingBean bean) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Unlike the draft DAO's update, every field is written here. A null or empty field
		// overwrites the stored value with "". For example, updating with an empty theme clears a
		// previously saved theme to "".
		values.put("upperId", TextUtils.isEmpty(bean.getUpperId()) ? "" : bean.getUpperId());
		values.put("trainname", TextUtils.isEmpty(bean.getTrainname()) ? "" : bean.getTrainname());
		values.put("theme", TextUtils.isEmpty(bean.getTheme()) ? "" : bean.getTheme());
		values.put("themeId", TextUtils.isEmpty(bean.getThemeId()) ? "" : bean.getThemeId());
		values.put("themeType", TextUtils.isEmpty(bean.getThemeType()) ? "" : bean.getThemeType());
		values.put("shop", TextUtils.isEmpty(bean.getShop()) ? "" : bean.getShop());
		values.put("appStoreTypeId", TextUtils.isEmpty(bean.getAppStoreTypeId()) ? "" : bean.getAppStoreTypeId());
		values.put("storeId", TextUtils.isEmpty(bean.getStoreId()) ? "" : bean.getStoreId());
		values.put("traindate", TextUtils.isEmpty(bean.getTraindate()) ? "" : bean.getTraindate());
		values.put("nowcontent", TextUtils.isEmpty(bean.getNowcontent()) ? "" : bean.getNowcontent());
		values.put("nowpath", TextUtils.isEmpty(bean.getNowpath()) ? "" : bean.getNowpath());
		values.put("hopecontent", TextUtils.isEmpty(bean.getHopecontent()) ? "" : bean.getHopecontent());
		values.put("hopepath", TextUtils.isEmpty(bean.getHopepath()) ? "" : bean.getHopepath());
		values.put("actionpj", TextUtils.isEmpty(bean.getActionpj()) ? "" : bean.getActionpj());
		values.put("actionpath", TextUtils.isEmpty(bean.getActionpath()) ? "" : bean.getActionpath());
		// userid is not part of the update, so the key column of a matched row stays the same.
		values.put("isUpperManager", bean.getIsUpperManager());

		// All rows with this userid get the same values. When none match, no row is inserted.
		db.update(DatabaseHelper.TUROTING_TABLE, values, " userid = ? ",
				new String[] { userId + "" });
	}

	/** 从数据库取出辅导记录 */
	public TutroingBean LoadDraftExist(String userId) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		TutroingBean bean = null;
		// userId is passed straight into selectionArgs, without the + "" used by delete and
		// update.
		Cursor cursor = db.query(DatabaseHelper.TUROTING_TABLE, null, " userid = ? ", new String[] { userId }, null, null, null);
		// Only the first matching row is mapped. The returned bean's userid is not filled in,
		// while queryDraftList does fill it.
		if (cursor.moveToFirst()) {
			bean = new TutroingBean();
			// getColumnIndex returns -1 for a name that is missing from the table, so these
			// literals must match the names in the CREATE TABLE statement exactly.
			String upperId = cursor.getString(cursor.getColumnIndex("upperId"));
			String trainname = cursor.getString(cursor.getColumnIndex("trainname"));
			String theme = cursor.getString(cursor.getColumnIndex("theme"));
			String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
			String themeType = cursor.getString(cursor.getColumnIndex("themeType"));
			String shop = cursor.getString(cursor.getColumnIndex("shop"));
			String appStoreTypeId = cursor.getString(cursor.getColumnIndex("appStoreTypeId"));
			String storeId = cursor.getString(cursor.getColumnIndex("storeId"));
			String traindate = cursor.getString(cursor.getColumnIndex("traindate"));
			String nowcontent = cursor.getString(cursor.getColumnIndex("nowcontent"));
			String nowpath = cursor.getString(cursor.getColumnIndex("nowpath"));
			String hopecontent = cursor.getString(cursor.getColumnIndex("hopecontent"));
			String hopepath = cursor.getString(cursor.getColumnIndex("hopepath"));
			String actionpj = cursor.getString(cursor.getColumnIndex("actionpj"));
			String actionpath = cursor.getString(cursor.getColumnIndex("actionpath"));
			int isUpperManager = cursor.getInt(cursor.getColumnIndex("isUpperManager"));

			bean.setThemeId(themeId);
			bean.setThemeType(themeType);
			bean.setAppStoreTypeId(appStoreTypeId);
			bean.setStoreId(storeId);
			bean.setUpperId(upperId);
			bean.setTrainname(trainname);
			bean.setTheme(theme);
			bean.setShop(shop);
			bean.setTraindate(traindate);
			bean.setNowcontent(nowcontent);
			bean.setNowpath(nowpath);
			bean.setHopecontent(hopecontent);
			bean.setHopepath(hopepath);
			bean.setActionpj(actionpj);
			bean.setActionpath(actionpath);
			bean.setIsUpperManager(isUpperManager);
		}
		// The cursor is closed before returning, whether or not a row was found.
		cursor.close();
		if (bean == null) {
			return null;
		}
		return bean;
	}

	/** 从数据库取出辅导记录列表数据 */
	public List<TutroingBean> queryDraftList() {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();

		// With no selection, this returns every user's records in the order SQLite yields, because
		// no ordering is given.
		Cursor cursor = db.query(DatabaseHelper.TUROTING_TABLE, null, null, null, null, null, null);
		List<TutroingBean> list = new ArrayList<TutroingBean>();
		// When the table is empty, moveToFirst fails and the method returns an empty list.
		if (cursor.moveToFirst()) {
			// The loop moves to each position from 0 to count-1 explicitly, so the earlier
			// moveToFirst serves only as the emptiness check.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				TutroingBean bean = new TutroingBean();
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String upperId = cursor.getString(cursor.getColumnIndex("upperId"));
				String trainname = cursor.getString(cursor.getColumnIndex("trainname"));
				String theme = cursor.getString(cursor.getColumnIndex("theme"));
				String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
				String themeType = cursor.getString(cursor.getColumnIndex("themeType"));
				String shop = cursor.getString(cursor.getColumnIndex("shop"));
				String appStoreTypeId = cursor.getString(cursor.getColumnIndex("appStoreTypeId"));
				String storeId = cursor.getString(cursor.getColumnIndex("storeId"));
				String traindate = cursor.getString(cursor.getColumnIndex("traindate"));
				String nowcontent = cursor.getString(cursor.getColumnIndex("nowcontent"));
				String nowpath = cursor.getString(cursor.getColumnIndex("nowpath"));
				String hopecontent = cursor.getString(cursor.getColumnIndex("hopecontent"));
				String hopepath = cursor.getString(cursor.getColumnIndex("hopepath"));
				String actionpj = cursor.getString(cursor.getColumnIndex("actionpj"));
				String actionpath = cursor.getString(cursor.getColumnIndex("actionpath"));
				int isUpperManager = cursor.getInt(cursor.getColumnIndex("isUpperManager"));

				// Here the bean also gets its userid, so callers can tell which user each record
				// belongs to.
				bean.setUserid(userid);
				bean.setUpperId(upperId);
				bean.setTrainname(trainname);
				bean.setTheme(theme);
				bean.setThemeId(themeId);
				bean.setThemeType(themeType);
				bean.setShop(shop);
				bean.setAppStoreTypeId(appStoreTypeId);
				bean.setStoreId(storeId);
				bean.setTraindate(traindate);
				bean.setNowcontent(nowcontent);
				bean.setNowpath(nowpath);
				bean.setHopecontent(hopecontent);
				bean.setHopepath(hopepath);
				bean.setActionpj(actionpj);
				bean.setActionpath(actionpath);
				bean.setIsUpperManager(isUpperManager);

				list.add(bean);
			}
		}
		// The cursor is closed only after all rows have been copied into beans, because the beans
		// hold plain values and do not depend on the cursor.
		cursor.close();

		return list;
	}

}
