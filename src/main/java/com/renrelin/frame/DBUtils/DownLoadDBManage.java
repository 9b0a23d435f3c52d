/*
 * Stores download records (key, url, name, suffix, pause flag and byte sizes) in the helper's
 * download table. The add, update and delete overrides follow the base class but cast to
 * DownLoadModel, so passing another model type fails with a ClassCastException.
 * modelToContentValues and cursorToModel map a model to and from a row, storing booleans as 1 or
 * 0. query loads every row into a list.
 */
package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.models.DownLoadModel;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDBManage extends BaseDBManage{

    public DownLoadDBManage(Context context,String className) {
        super(context,className);
        // The static constant is read through the instance reference, so this works even if the
        // reflective helper load left dbHelper null.
        tableName = dbHelper.DOWN_LAOD_TABLE;
    }

    public long add(BaseModel model){
        if(db == null){
            getWritableDatabase();
        }
        DownLoadModel downLoadModel = (DownLoadModel)model;
        long size = db.insert(tableName, null, modelToContentValues(downLoadModel));

        return size;
    }

    public int update(BaseModel model){

        if(db == null){
            getWritableDatabase();
        }
        DownLoadModel downLoadModel = (DownLoadModel)model;
        int size = db.update(tableName
                ,modelToContentValues(downLoadModel)
                ,"key=?",new String[]{String.valueOf(downLoadModel.getKey())});

        return size;
    }

    public int delete(String key){

        if(db == null){
            getWritableDatabase();
        }
        int size = db.delete(tableName,"key=?",new String[]{String.valueOf(key)});
        return size;
    }


    public List<DownLoadModel> query(){
        if(db == null){
            getReadableDatabase();
        }
        List<DownLoadModel> list = new ArrayList<DownLoadModel>();
        DownLoadModel ml;

        Cursor cu = db.rawQuery("select * from " + tableName,null);
        // With no rows the loop is skipped and an empty list, not null, is returned.
        if(cu != null && cu.getCount() > 0){
            cu.moveToFirst();
            while (true){
                ml = cursorToModel(cu);
                list.add(ml);
                // isLast ends the loop after the final row has been added, e.g. three rows give
                // three cursorToModel calls.
                if(cu.isLast()){
                    break;
                }
                cu.moveToNext();
            }
        }

        cu.close();
        return list;
    }

    protected ContentValues modelToContentValues(BaseModel model){
        DownLoadModel model1 = (DownLoadModel)model;
        ContentValues values = new ContentValues();
        values.put("key", model1.getKey());
        values.put("url", model1.getUrl());
        values.put("name", model1.getName());
        values.put("suffix", model1.getSuffix());
        // A true flag is stored as 1 and false as 0; cursorToModel reads isPause back as true only
        // for 1.
        values.put("isDownLoad", model1.isDownLoad() == true ? 1 : 0);
        values.put("isPause", model1.isPause() == true ? 1 : 0);
        // Sizes go in as longs, so a record with currSize 512 and totalSize 2048 reads back with
        // the same values.
        values.put("currSize", model1.getCurrSize());
        values.put("totalSize", model1.getTotalSize());

        return values;
    }

    @Override
    protected DownLoadModel cursorToModel(Cursor cursor) {
        DownLoadModel m = new DownLoadModel();
        m.setKey(cursor.getString(cursor.getColumnIndex("key")));
        m.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        m.setName(cursor.getString(cursor.getColumnIndex("name")));
        m.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
        // a loaded record is never treated as currently downloading
        m.setDownLoad(false);
        m.setPause(cursor.getInt(cursor.getColumnIndex("isPause")) == 1 ? true : false);
        m.setCurrSize(cursor.getLong(cursor.getColumnIndex("currSize")));
        m.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

        return m;
    }

}
