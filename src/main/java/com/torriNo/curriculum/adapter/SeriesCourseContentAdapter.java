/*
 * Backs a list with one row per string in mList. Every row shows the same fixed course title led
 * by an inline status image, and tapping a row starts CourseDetailActivity with no extras. getView
 * fills tv_course_name through getTextViewSetDrawableString, which draws the first character of
 * the text as the given drawable.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.utils.UIUtils;

import java.util.List;

/**
 * 系列课adapter
 */

public class SeriesCourseContentAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    public SeriesCourseContentAdapter(Context mContext, List<String> list){
        this.mContext=mContext;
        this.mList=list;
    }
    @Override
    public int getCount() {
        // Requires a non-null list; getView uses only its size.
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.series_course_content_item, null);
            holderView = new HolderView();
            holderView.tv_course_name =  convertView.findViewById(R.id.tv_course_name);
            holderView.ll_parent=convertView.findViewById(R.id.ll_parent);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        String courseName="免费的excel函数教程办公软件系列课程";
        holderView.tv_course_name.setText(getTextViewSetDrawableString(courseName,R.drawable.mars_comm_state_future));
        holderView.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Prefixes the text with one placeholder character and a space, then covers only that
     * character (range 0 to 1) with an ImageSpan. A 10-character title thus becomes 12 characters,
     * with the picture at index 0 and the space separating it from the text.
     */
    private SpannableString getTextViewSetDrawableString(String string, int res) {
        SpannableString spannableString = new SpannableString("图 " + string);
        Drawable drawable = mContext.getResources().getDrawable(res);
        // ImageSpan draws the drawable at its bounds, so without these dip2px-converted 39 by 17
        // dp bounds it would have zero size.
        drawable.setBounds(0, 0, UIUtils.dip2px(39), UIUtils.dip2px(17));//这里设置图片的大小
        ImageSpan imageSpan = new ImageSpan(drawable);
        // 指定图片在String中的位置
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private class  HolderView{
        LinearLayout ll_parent;
        TextView tv_course_name;

    }
}
