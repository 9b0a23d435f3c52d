/*
 * Caches content per key in the helper's cache table, together with the url and a timestamp.
 * queryByKey fetches one row by key and turns it into a LocalDataModel via cursorToModel.
 * modelToContentValues does the reverse, writing the time as text in the datePattern format.
 */
package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.models.LocalDataModel;
import com.renrelin.frame.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class LocalDataDBManage extends BaseDBManage{
	private final String TAG = "LocalDataDBManage";
	private final String datePattern = "yyyy-MM-dd HH:mm:ss";

	public LocalDataDBManage(Context context,String className) {
		super(context,className);
		tableName = dbHelper.CACHE_TABLE;
	}

	public LocalDataModel  queryByKey(String key){
		if(db == null){
			getReadableDatabase();
		}
		// Key is the primary key, so at most one row matches, and no match gives null.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where key=?",new String[]{String.valueOf(key)});
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}
		cursor.moveToFirst();

		LocalDataModel m = null;
		m = cursorToModel(cursor);

		cursor.close();
		return m;
	}

	protected ContentValues modelToContentValues(BaseModel model){
		// A fresh formatter per call means no SimpleDateFormat instance is shared between calls.
		SimpleDateFormat format = new SimpleDateFormat(datePattern);
		LocalDataModel model1 = (LocalDataModel)model;
		ContentValues values = new ContentValues();
		values.put("key", model1.getKey());
		values.put("url", model1.getUrl());
		values.put("content", model1.getContent());
		// The pattern has whole seconds, so the stored time loses its milliseconds on a round
		// trip.
		values.put("time", format.format(model1.getTime()));

		return values;
	}

	@Override
	protected LocalDataModel cursorToModel(Cursor cursor) {
		SimpleDateFormat format = new SimpleDateFormat(datePattern);
		LocalDataModel m = new LocalDataModel();
		m.setKey(cursor.getString(cursor.getColumnIndex("key")));
		m.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		m.setContent(cursor.getString(cursor.getColumnIndex("content")));
		// Time text that does not match the pattern is logged and leaves the model's time unset.
		try{
			m.setTime(format.parse(cursor.getString(cursor.getColumnIndex("time"))));
		}catch (ParseException e){
			LogUtil.e(TAG, e.getMessage());
		}

		return m;
	}

	
	
	
	
	@Override
	public List<LocalDataModel> query() {
		return null;
	}
}
