/*
 * Binds a course catalog of CatalogBean items to course_detail_content_item rows. Each row is
 * numbered from 1, coloured blue when it matches currentPosition, and shown either as an exam
 * (non-empty label: target name, exam icon, blank progress) or as a file with name, size, type
 * icon and progress text. The owning fragment reads item fields through the position getters and
 * moves the highlight with setCurrentPosition, while refreshData swaps in a new list and step.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.fragment.CourseDetailContentFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailContentAdapter extends BaseAdapter {

    private List<CourseDetailBean.CatalogBean> mList;
    private Context mContext;
    private CourseDetailContentFragment mFragment;
    private String mStep;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until a position is
     * set.
     */
    private int currentPosition = -1;
    private List<String> mListClick;

    public CourseDetailContentAdapter(Context context, List<CourseDetailBean.CatalogBean> list, String step, CourseDetailContentFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mList = list;
        this.mStep = step;
        mListClick = new ArrayList<>();
    }

    /**
     * Same as the first constructor but starts with the given row highlighted.
     */
    public CourseDetailContentAdapter(Context context, List<CourseDetailBean.CatalogBean> list, String step, CourseDetailContentFragment fragment, int currentPosition) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mList = list;
        this.mStep = step;
        this.currentPosition = currentPosition;
        mListClick = new ArrayList<>();
    }

    /**
     * The list must not be null, as getCount calls size on it; currentPosition is kept, so the
     * same index stays highlighted in the new list.
     */
    public void refreshData(List<CourseDetailBean.CatalogBean> list, String step) {
        mList.clear();
        mList = list;
        mStep = step;
        notifyDataSetChanged();
    }

    /**
     * Each getter reads one field of the item at position, which must lie between 0 and getCount()
     * - 1.
     */
    public String getLabel(int position) {
        return mList.get(position).label;
    }

    public String getPlaypath(int position) {
        return mList.get(position).playPath;
    }

    public String getName(int position) {
        return mList.get(position).name;
    }

    public boolean getNowStep(int position) {
        return mList.get(position).nowStep;
    }

    public boolean getHadPass(int position) {
        return mList.get(position).hadPass;
    }

    public String getthisStepClick(int position) {
        return mList.get(position).thisStepClick;
    }

    public String getthisTargetName(int position) {
        return mList.get(position).targetName;
    }

    /**
     * Does not redraw by itself; the colour changes only when the list is next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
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
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_detail_content_item, null);
            holderView = new HolderView();
            holderView.title = (TextView) convertView.findViewById(R.id.title);
            holderView.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holderView.process = (TextView) convertView.findViewById(R.id.process);
            holderView.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The colour is set on every bind because a recycled row keeps the colour of its previous
        // item.
        if (currentPosition == position) {
            holderView.title.setTextColor(Color.parseColor("#4DA0F0"));
        } else {
            holderView.title.setTextColor(Color.parseColor("#333333"));
        }

        // Items with a label are exams; the rest are course files
        if (mList.get(position).label != null && !mList.get(position).label.equals("")) {
            // E.g. position 2 with targetName "Final" shows "3.Final".
            holderView.title.setText((position+1) + "." + mList.get(position).targetName);
            holderView.iv_type.setImageResource(R.drawable.mars_details_ico_exam_blue);
            holderView.process.setText("");
        } else {
            // E.g. position 0, name "Intro" and a null fileSize shows "1.Intro(0Mb)".
            holderView.title.setText((position+1) + "." + mList.get(position).name + "(" + (mList.get(position).fileSize == null ? "0Mb" : mList.get(position).fileSize) + ")");
            // fileType must be non-null for non-exam items, since equals is called on it; video,
            // scorm and any other type each get their own icon, all showing itemPro.
            if (mList.get(position).fileType.equals("video")) {
                holderView.iv_type.setImageResource(R.drawable.mars_details_ico_video);
                holderView.process.setText(mList.get(position).itemPro);
            } else if (mList.get(position).fileType.equals("scorm")) {
                holderView.iv_type.setImageResource(R.drawable.scorm);
                holderView.process.setText(mList.get(position).itemPro);
            } else {
                holderView.iv_type.setImageResource(R.drawable.mars_details_ico_file);
                holderView.process.setText(mList.get(position).itemPro);
            }
            // itemCompleted equal to 1 replaces the itemPro text with the completion label.
            if (mList.get(position).itemCompleted == 1) {
                holderView.process.setText("已完成");
            }
        }

        return convertView;
    }

    /**
     * True when step has already been recorded in mListClick.
     */
    private boolean hasPut(String step) {
        if (mListClick.contains(step)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches one row's child views so binding does not search the layout again.
     */
    private class HolderView {
        TextView title;
        ImageView iv_type;
        TextView process;
        LinearLayout ll_parent;
    }
}
