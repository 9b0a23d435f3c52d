/*
 * Generic access to one SQLite table for subclasses that set tableName and supply the model-to-row
 * and row-to-model conversions. The constructor builds the helper reflectively from a class name.
 * Most operations lazily open the shared db handle through getWritableDatabase or
 * getReadableDatabase, then insert, update, delete or query using the key column as the row
 * identifier. closeDB drops both the helper and the handle, so the next operation reopens them.
 */
package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDBManage<T extends BaseModel> {
	private final String TAG = "BaseDBManage";
	
	private Context context = null;

	protected BaseDBHelper dbHelper = null;
	protected SQLiteDatabase db = null;

	protected String tableName = null;

	/**
	 * className must name a BaseDBHelper subclass with a constructor taking a Context; that
	 * constructor may be non-public because it is made accessible. If loading fails, the error is
	 * only logged and dbHelper stays null.
	 */
	public BaseDBManage(Context context,String className){

		this.context = context;
		try{

			Class<?> clazz = Class.forName(className);
			Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
			constructor.setAccessible(true);
			dbHelper = (BaseDBHelper) constructor.newInstance(context);

		}catch (Exception e){
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**
	 * 获得可读写数据库
	 */
	public void getWritableDatabase(){
		// Falls back to a plain BaseDBHelper when none exists, e.g. after a failed reflective load
		// or after closeDB.
		if(dbHelper == null){
			dbHelper = new BaseDBHelper(context);
		}
		// An already open handle is kept, so if the readable opener ran first, the same handle
		// also serves writes.
		if(db == null || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 获得可读数据库
	 */
	public void getReadableDatabase(){
		if(dbHelper == null){
			dbHelper = new BaseDBHelper(context);
		}
		if(db == null || !db.isOpen()){
			db = dbHelper.getReadableDatabase();
		}
	}

	/**
	 * 添加一条数据
	 */
	public long add(BaseModel model){

		if(db == null){
			getWritableDatabase();
		}
		long size = db.insert(tableName, null, modelToContentValues(model));

		return size;
	}

	/**
	 * 更新一条数据
	 */
	public int update(BaseModel model){

		if(db == null){
			getWritableDatabase();
		}
		int size = db.update(tableName
				,modelToContentValues(model)
				,"key=?",new String[]{String.valueOf(model.getKey())});

		return size;
	}

	/**
	 * 根据key更新指定字段
	 * @param key 键
	 * @param param 参数
	 * @param value 值
	 * @return
	 */
	public int update(String key, String param, Object value){
		ContentValues contentValues = new ContentValues();
		// Only String, Boolean, Long and Integer values are put; any other type adds nothing for
		// param.
		if(value instanceof String){
			contentValues.put(param,(String)value);
		}else if(value instanceof Boolean){
			contentValues.put(param,(Boolean)value);
		}else if(value instanceof Long){
			contentValues.put(param,(Long)value);
		}else if(value instanceof Integer){
			contentValues.put(param,(Integer)value);
		}
		int size = db.update(tableName,contentValues,"key=?",new String[]{String.valueOf(key)});
		return size;
	}

	/**
	 * 根据key删除一条数据
	 */
	public int delete(String key){
		if(db == null){
			getWritableDatabase();
		}
		int size = db.delete(tableName
				, " key=?"
				, new String[]{String.valueOf(key)});
		return size;
	}

	/**
	 * 删除所有数据
	 */
	public int deleteAll(){
		if(db == null){
			getWritableDatabase();
		}
		int size = db.delete(tableName,"",null);
		return size;
	}

	/**
	 * 根据关键字查询返回一个List集合(很多个Model)
	 * @param keyword 关键词条件
	 * @return List集合
	 */
	public List<BaseModel> query(String keyword){
		List localDataModelList = new ArrayList<BaseModel>();

        Cursor cursor = null;
        BaseModel m = null;
        try{
			if(db == null){
				getReadableDatabase();
			}
			// keyword is inserted verbatim as the SQL condition, e.g. "url='a'" gives select *
			// from <table> where url='a'.
			cursor = db.rawQuery("select * from " + tableName + " where " + keyword,null);
			// No matching rows yields null rather than an empty list, and the finally block still
			// closes the cursor.
			if(cursor.getCount() == 0){
				return null;
			}
			cursor.moveToFirst();

			do{
				m = cursorToModel(cursor);
				localDataModelList.add(m);
			}while(cursor.moveToNext());

		}catch (Exception e){
			// on failure the rows read so far are returned
			LogUtil.e("DBManage", e.getMessage());

		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}

		return localDataModelList;
	}

	
	public abstract List<?> query();

	protected abstract ContentValues  modelToContentValues(BaseModel model);
	protected abstract T cursorToModel(Cursor cursor);

	/**
	 * 返回总共多少数据量
	 * @return 数量
	 */
	public int allCount(){
		if(db == null){
			getWritableDatabase();
		}
		// count(key) counts rows with a non-null key, and the result is read back through the
		// alias count.
		Cursor cur = db.rawQuery("select count(key) as count from " + tableName,null);
		cur.moveToFirst();

		int count = cur.getInt(cur.getColumnIndex("count"));
		cur.close();
		return count;
	}
	/**
	 * Because key is the primary key of both tables, the count is 0 or 1.
	 */
	public int countByKey(String key){
		if(db == null){
			getWritableDatabase();
		}
		Cursor cur = db.rawQuery("select count(key) as count from " + tableName + " where key=?",new String[]{String.valueOf(key)});
		cur.moveToFirst();

		int count = cur.getInt(cur.getColumnIndex("count"));
		cur.close();
		return count;
	}
	
	
	public void closeDB(){
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
		// Closing the helper already closes db, so the reference is cleared either way and the
		// next access opens it again.
		if(db != null && db.isOpen()){
			db.close();
		}
		db = null;
	}
}
