/*
 * Shows course evaluations, one course_detail_evaluate_item row per DtoListBean, with the avatar
 * loaded by Glide, the publisher name, the content and the publish time. refreshData replaces the
 * backing list and addData appends to it, each followed by notifyDataSetChanged so the list view
 * redraws.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriNo.R;
import com.torriNo.curriculum.bean.CourseDetailEvaluateBean;
import com.torriNo.curriculum.view.CircleImageView;

import java.util.List;

public class CourseDetailEvaluateAdapter extends BaseAdapter {
    private List<CourseDetailEvaluateBean.DtoListBean> mList;

    private Context mContext;

    public CourseDetailEvaluateAdapter(Context context, List<CourseDetailEvaluateBean.DtoListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views found on first inflate are kept in the row's tag and reused when the row is
        // recycled.
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_detail_evaluate_item, null);
            holderView.adapter_evaluate_ico = (CircleImageView) convertView.findViewById(R.id.adapter_evaluate_ico);
            holderView.adapter_evaluate_name = (TextView) convertView.findViewById(R.id.adapter_evaluate_name);
            holderView.adapter_evaluate_content = (TextView) convertView.findViewById(R.id.adapter_evaluate_content);
            holderView.adapter_evaluate_time = (TextView) convertView.findViewById(R.id.adapter_evaluate_time);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Glide fills the circular avatar and falls back to the default head drawable when the
        // load fails.
        Glide.with(mContext).load(mList.get(position).avatar).error(R.drawable.mars_evaluate_head_default).into(holderView.adapter_evaluate_ico);
        holderView.adapter_evaluate_name.setText(mList.get(position).publisher);
        holderView.adapter_evaluate_content.setText(mList.get(position).content);
        holderView.adapter_evaluate_time.setText(mList.get(position).publishTime);
        return convertView;
    }

    /**
     * The list must not be null, as getCount calls size on it; afterwards the adapter holds the
     * caller's list object.
     */
    public void refreshData(List<CourseDetailEvaluateBean.DtoListBean> list) {
        mList.clear();
        mList = list;
        notifyDataSetChanged();
    }


    /**
     * The list must not be null, since addAll needs a collection; items are appended to the list
     * last passed in.
     */
    public void addData(List<CourseDetailEvaluateBean.DtoListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so binding does not search the layout again.
     */
    private class HolderView {
        CircleImageView adapter_evaluate_ico;
        TextView adapter_evaluate_name;
        TextView adapter_evaluate_content;
        TextView adapter_evaluate_time;

    }
}
