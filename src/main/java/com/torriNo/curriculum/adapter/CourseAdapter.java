/*
 * Binds a list of BannerListBean courses to search_item rows showing name, read-only star rating,
 * score, course code and image. Tapping a row opens CourseDetailActivity with the course id as a
 * string extra, and tapping the red-packet icon hands that row's bean to the Callback set by the
 * owner. addData appends and refreshData replaces the list, both ignoring null or empty input and
 * redrawing through notifyDataSetChanged.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.utils.GlideUtil;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private List<BannerListBean> mList;
    private Context mContext;


    /**
     * Must be set before any red-packet icon is tapped, since the icon's listener calls it
     * directly.
     */
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public CourseAdapter(Context context, List<BannerListBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The HolderView stored as the row's tag lets recycled rows skip the findViewById lookups,
        // which run only when a row is first inflated.
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
            holderView = new HolderView();
            holderView.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holderView.iv = (ImageView) convertView.findViewById(R.id.iv);
            holderView.tv_course_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.starbarview = (StarBarView) convertView.findViewById(R.id.starbarview);
            holderView.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holderView.tv_course_number = (TextView) convertView.findViewById(R.id.tv_course_number);
            holderView.ig_red1=(ImageView)convertView.findViewById(R.id.ig_red1);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_course_name.setText(mList.get(position).name);
        // Returning true consumes every touch, so the star bar shows the rating but the user
        // cannot change it.
        holderView.starbarview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holderView.starbarview.setStarMark(mList.get(position).star);
        // A zero rating shows "0" instead of the "0.0" that concatenating the float would give;
        // e.g. star 4.5 shows "4.5".
        if (mList.get(position).star == 0.0f) {
            holderView.tv_score.setText("0");
        } else {
            holderView.tv_score.setText("" + mList.get(position).star);
        }
        holderView.tv_course_number.setText("课程编号:" + mList.get(position).codeName);


        // Listeners are set again on each bind because a recycled row must act on its current
        // position, captured as the final parameter.
        holderView.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                // The id is turned into a string by concatenation and sent under the courseId key.
                intent.putExtra("courseId", "" + mList.get(position).id);
                mContext.startActivity(intent);
            }
        });
        // A course with a red packet shows ig_red1; tapping it hands the course to the callback.
        holderView.ig_red1.setVisibility(mList.get(position).hasBonus ? View.VISIBLE : View.GONE);
        holderView.ig_red1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.getRed(mList.get(position));
            }
        });
        // A non-empty pic is loaded as is; otherwise picUrl is appended to AppConfig.baseURL, e.g.
        // picUrl "/a.png" loads baseURL + "/a.png".
        if (!TextUtils.isEmpty(mList.get(position).getPic())) {
            GlideUtil.initImg(mList.get(position).pic, holderView.iv, R.drawable.mars_comm_img_default);
        } else {
            GlideUtil.initImg(AppConfig.baseURL + mList.get(position).getPicUrl(), holderView.iv, R.drawable.mars_comm_img_default);
        }

        return convertView;
    }

    /**
     * Caches one row's child views so binding does not search the layout again.
     */
    private class HolderView {
        ImageView iv;
        TextView tv_course_name;
        StarBarView starbarview;
        TextView tv_score;
        TextView tv_course_number;
        LinearLayout ll_parent;
        ImageView ig_red1;
    }

    public void addData(List<BannerListBean> list) {
        // Null or empty input leaves the list unchanged and skips the redraw.
        if (list == null || list.size() <= 0) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same guard as addData; afterwards the adapter holds the caller's list object, so later
     * addData calls add to that list.
     */
    public void refreshData(List<BannerListBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        mList.clear();
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to handle a tapped red-packet icon for the given course.
     */
    public interface  Callback{ //回调接口
        void getRed(BannerListBean list);
    }

}
