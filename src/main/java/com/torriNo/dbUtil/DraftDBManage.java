/*
 * Reads draft rows from the draft table by id and maps each one onto a DraftBean. The constructor
 * points the inherited tableName at the draft table. queryByKey builds its SQL from that name and
 * hands the first matching row to cursorToModel.
 */
package com.torriNo.dbUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.DBUtils.BaseDBManage;
import com.renrelin.frame.models.BaseModel;

import java.util.List;

public class DraftDBManage extends BaseDBManage<DraftBean>{

    public DraftDBManage(Context context, String userName) {
        super(context,userName);
        // This is set after super returns, and the queries below read tableName when they build
        // their SQL.
        tableName = DBHelper.DRAFT_TABLE;
    }

    @Override
    protected DraftBean cursorToModel(Cursor cursor) {
        // Only content, path, themeContent and themeId are copied. The id and userID columns never
        // reach the bean.
        DraftBean model = new DraftBean();
        model.setContent(cursor.getString(cursor.getColumnIndex("content")));
        model.setPath(cursor.getString(cursor.getColumnIndex("path")));
        model.setThemeContent(cursor.getString(cursor.getColumnIndex("themeContent")));
        model.setThemeID((cursor.getString(cursor.getColumnIndex("themeId"))));
        return model;
    }

    @Override
    protected ContentValues modelToContentValues(BaseModel model) {
        return null;
    }

    @Override
    public List<DraftBean> query() {
        return null;
    }
    
    public DraftBean queryByKey(String key) {
        if (db == null) {
            this.getReadableDatabase();
        }
        // The key is the draft's id, passed as a bound argument, not joined into the SQL text. Only the first
        // matching row is read, and null is returned when none match.
        Cursor cursor=db.rawQuery("select * from "+tableName+" where id=?",new String[]{String.valueOf(key)});
        if(cursor.getCount()==0){
            cursor.close();
            return null;
        }
        // A fresh cursor sits before the first row, so it has to be moved before cursorToModel
        // reads any column. It is closed on both the empty and the found path.
        cursor.moveToFirst();
        DraftBean model=cursorToModel(cursor);
        cursor.close();
        return model;
    }

}
