/*
 * Shows each question type as a row with its theme name, and inflates item_question_type only when
 * no recycled view is given. The list is held by reference and the adapter has no update method,
 * so callers that change the list must refresh the list view themselves.
 */
package com.torriNo.tutoring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.tutoring.models.QuestionTypeModel;

import java.util.List;

/**
 * Rows of the question types (their theme names), in the order of the list given.
 */
public class QuestionTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionTypeModel> data;

    public QuestionTypeAdapter(Context mContext, List<QuestionTypeModel> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_type, parent, false);
        }
        // The TextView is looked up on every call, because no holder is cached in the row's tag.
        TextView tvw_name = (TextView) convertView.findViewById(R.id.tvw_name);
        tvw_name.setText(data.get(position).askthemename);
        return convertView;
    }
}
