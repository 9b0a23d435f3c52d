/*
 * Shows course rows of BannerListBean2: a cover image loaded with Glide, the name, a read-only
 * star bar with its score as text, and the series code. The hot badge appears on every row when
 * isHotCourse is set, and the new badge never appears. Tapping a row opens CourseDetailActivity
 * with the course id.
 */
package com.torriNo.coursesearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.curriculum.view.StarBarView;

import java.util.List;

public class SearchContentAdapter2 extends BaseAdapter{
    private Context mContext;
    private List<BannerListBean2> mList;
    /**
     * Applies to all rows at once, not to individual items.
     */
    private boolean isHotCourse;

    public SearchContentAdapter2(Context mContext,List<BannerListBean2> mList,boolean isHotCourse){
        this.mContext = mContext;
        this.mList = mList;
        this.isHotCourse = isHotCourse;
    }

    /**
     * Appends to the caller's list in place and refreshes only when newData has items.
     */
    public void addData(List<BannerListBean2> newData) {
        if (newData != null && newData.size() > 0) {
            mList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holder;
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.course_item2,null);
            holder = new HolderView();
            holder.ll_parent = view.findViewById(R.id.ll_parent);
            holder.iv = view.findViewById(R.id.iv);
            holder.hot_img = view.findViewById(R.id.hot_img);
            holder.new_img = view.findViewById(R.id.new_img);
            holder.tv_course_name = view.findViewById(R.id.tv_course_name);
            holder.starbarview = view.findViewById(R.id.starbarview);
            holder.tv_score = view.findViewById(R.id.tv_score);
            holder.tv_course_number = view.findViewById(R.id.tv_course_number);
            view.setTag(holder);
        }else{
            holder = (HolderView) view.getTag();
        }

        // Glide loads asynchronously into the row's image and shows the default image if the load
        // fails.
        Glide.with(mContext)
                .load(mList.get(position).pic)
                .error(R.drawable.mars_comm_img_default).into(holder.iv);
        holder.tv_course_name.setText(mList.get(position).name);
        // Consuming every touch keeps the star bar display-only, so the shown rating cannot be
        // changed.
        holder.starbarview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;   //禁用
            }
        });
        holder.starbarview.setStarMark(mList.get(position).star);
        holder.tv_score.setText(mList.get(position).star+"");
        holder.tv_course_number.setText("系列编号:"+mList.get(position).codeName);
        holder.new_img.setVisibility(View.GONE);
        // Both branches set the visibility, so a recycled row never keeps the other state.
        if(isHotCourse){
            holder.hot_img.setVisibility(View.VISIBLE);
        }else{
            holder.hot_img.setVisibility(View.GONE);
        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                // The id is sent as a string under courseId, as in SearchContentAdapter's course
                // branch.
                intent.putExtra("courseId",mList.get(position).id+"");
                mContext.startActivity(intent);
            }
        });


        return view;
    }

    private class HolderView{
        TextView tv_course_name; //课程名称
        ImageView hot_img,new_img;
        StarBarView starbarview;
        TextView tv_course_number;  //课程编号
        TextView tv_score;
        ImageView iv;
        LinearLayout ll_parent;
    }
}
