/*
 * Maps rows of the user table to UserModel objects and back, keeping only the id and userName
 * columns. Lookups build their SQL from the tableName set in the constructor. One lookup returns
 * the first user with a given name, and the other collects every stored name.
 */
package com.torriNo.dbUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.DBUtils.BaseDBManage;
import com.renrelin.frame.models.BaseModel;
import com.torriNo.main.UserModel;

import java.util.List;

public class UserDBManage extends BaseDBManage<UserModel> {

    public UserDBManage(Context context, String userName) {
        super(context, userName);
        tableName = DBHelper.USER_TABLE;
    }

    @Override
    protected UserModel cursorToModel(Cursor cursor) {
        UserModel model = new UserModel();
        model.setUser_id(cursor.getString(cursor.getColumnIndex("id")));
        model.setUser_name(cursor.getString(cursor.getColumnIndex("userName")));
        return model;
    }

    @Override
    protected ContentValues modelToContentValues(BaseModel model) {
        // The cast assumes callers pass a UserModel. Any other BaseModel throws ClassCastException
        // here.
        UserModel userModel = (UserModel) model;
        ContentValues values = new ContentValues();
        values.put("id", userModel.getUser_id());
        values.put("userName",userModel.getUser_name());
        return values;
    }

    public List<UserModel> query() {
        return null;
    }

    public UserModel queryByUserName(String userName) {
        if (db == null) {
            this.getReadableDatabase();
        }
        // The name is passed as a bound argument. If several rows share the name, only the first
        // is read, and null comes back when none match.
        Cursor cursor=db.rawQuery("select * from "+tableName+" where userName=?",new String[]{String.valueOf(userName)});
        if(cursor.getCount()==0){
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        UserModel model=cursorToModel(cursor);
        cursor.close();
        return model;
    }

    public String[] queryUserNames() {
        if (db == null) {
            this.getReadableDatabase();
        }
        Cursor cursor=db.rawQuery("select "+"userName"+" from "+tableName,null);
        // The array is sized from the row count, so an empty table yields a zero-length array
        // rather than null.
        String[]userNames=new String[cursor.getCount()];
        if(cursor!=null&&cursor.getCount()>0){
            int index=0;
            cursor.moveToFirst();
            // The loop walks until isLast. With three rows it fills indices 0, 1 and 2, then
            // breaks right after writing index 2.
            while(true){
                userNames[index]=cursor.getString(cursor.getColumnIndex("userName"));
                if(cursor.isLast()){
                    break;
                }
                cursor.moveToNext();
                index++;
            }
        }
        cursor.close();
        return userNames;
    }
}
