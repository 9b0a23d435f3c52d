/*
 * Backs a list with one row per string in mList, each inflated from series_course_item. The
 * strings are not bound into the row, and tapping a row's ll_parent starts
 * SeriesCourseContentActivity with no extras.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torriNo.R;
import com.torriNo.curriculum.activity.SeriesCourseContentActivity;

import java.util.List;

/**
 * 系列课adapter
 */

public class SeriesCourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    public SeriesCourseAdapter(Context mContext,List<String> list){
        this.mContext=mContext;
        this.mList=list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; its size alone sets the row count.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final HolderView holderView;
        if (convertView == null) {
            // Inflates only when no recycled view is offered; the holder stored in the tag spares
            // findViewById calls on reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.series_course_item, null);
            holderView = new HolderView();
            holderView.ll_parent = convertView.findViewById(R.id.ll_parent);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Reassigned on every bind, so recycled rows all behave the same whatever their position.
        holderView.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeriesCourseContentActivity.class);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    private class  HolderView{
        LinearLayout ll_parent;


        
    }
}
