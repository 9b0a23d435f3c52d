/*
 * Lists course categories: each row shows a category name above a flow layout of its subcategory
 * tags, and tapping either one opens SearchActivity with that entry's id as the "id" extra.
 * getView binds a new or recycled row and asks handlerViews to build that position's tag views
 * once into the shared views cache. HoldView.invalite then moves those cached tags into the row's
 * flow layout. Because the tags are kept across scrolling, each bind of a position shows the same
 * view objects.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.coursesearch.activity.SearchActivity;
import com.torriNo.curriculum.bean.ClassTypeBean;
import com.torriNo.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类adapter
 */
public class CurriClassificationAdapter extends BaseAdapter implements View.OnClickListener {


    private List<ClassTypeBean.ChildrenBeanX> lists;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private String urlchaild;
    /**
     * Indexed by row position; each inner list holds the inflated tag views for that row's
     * children, created on first bind and reused after.
     */
    private List<List<View>> views ;//存放流式布局中的所有view


    public CurriClassificationAdapter(Context context, List<ClassTypeBean.ChildrenBeanX> lists,String url) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists==null?0:lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }






    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        HoldView holdView;
        // Final so the heading's click listener captures this row's entry and opens search with
        // its own id.
        final ClassTypeBean.ChildrenBeanX childrenBeanX = lists.get(position);
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.adapter_search, null);
            holdView = new HoldView();
            holdView.flowLayout = (FlowLayout) contentView.findViewById(R.id.item_search_fl);
            holdView.item_curri_tv = (TextView) contentView.findViewById(R.id.item_search_tv);
            //加载数据
            if (views == null) {
                // Created on the first inflated row, so it exists before handlerViews reads its
                // size below.
                views = new ArrayList<List<View>>();
            }
            contentView.setTag(holdView);
        } else {
            holdView = (HoldView) contentView.getTag();
        }
        //加载视图数据
        handlerViews(childrenBeanX,position,holdView.flowLayout);
        holdView.item_curri_tv.setText(childrenBeanX.name);
        // A new listener is set on every bind, so a recycled row's heading never keeps the
        // previous category's id.
        holdView.item_curri_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("id",childrenBeanX.id);
                mContext.startActivity(intent);
            }
        });
        //设置我的标签视图
        holdView.invalite(position,views,holdView.flowLayout);
        return contentView;
    }

    /**
     * 为该位置生成一次流式布局的子标签视图并缓存
     */
    private void handlerViews(ClassTypeBean.ChildrenBeanX childrenBeanX, int position, FlowLayout flowLayout){
        // Builds tags only while the cache holds no more entries than position, and appends the
        // new list. For rows bound in order 0, 1, 2 the entry index equals the position, and any
        // later bind of those positions reuses the stored views.
        if (views.size()<=position){
            List<View> viewLis = new ArrayList<View>();
            // A null children list still appends an empty list, so later entries keep their
            // indices and the row renders no tags.
            List<ClassTypeBean.ChildrenBeanX.ChildrenBean> childrenBeans = childrenBeanX.children;
            if (childrenBeans != null) {
                for (int i = 0; i < childrenBeans.size(); i++) {
                    // Inflating against flowLayout with attachToRoot false gives the tag layout
                    // params from the flow layout without adding it; invalite adds it later.
                    View v = layoutInflater.inflate(R.layout.flaow_item, flowLayout, false);
                    // The flaow_item layout's root must be a TextView or this cast throws.
                    TextView textView = (TextView)v;
                    final String id = childrenBeans.get(i).id;
                    textView.setText(childrenBeans.get(i).name);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SearchActivity.class);
                            intent.putExtra("id",id);
                            mContext.startActivity(intent);
                        }
                    });
                    viewLis.add(v);
                }
            }
            views.add(viewLis);

        }


    }

    public  class HoldView {
        public FlowLayout flowLayout;
        public TextView item_curri_tv;
        /**
         * Clears the flow layout and adds the cached tags for this position, so a recycled row
         * never keeps another row's tags.
         */
        public void invalite(int postion,List<List<View>> viewlist,ViewGroup lFlowlayout){
            // Does nothing when the cache is null; otherwise clears the layout first and refills
            // it only if an entry exists for this position.
            if (viewlist!=null){
                //加载视图
                lFlowlayout.removeAllViews();
                if (viewlist.size()>postion){
                    List<View> viewList = viewlist.get(postion);
                    if (viewList != null) {
                        for (int i = 0; i < viewList.size(); i++) {
                            View v = viewList.get(i);
                            // A View can have only one parent, and addView throws for a child that
                            // is still attached elsewhere, so such tags are detached first.
                            if (v.getParent() != null) {
                                ((ViewGroup) v.getParent()).removeView(v);
                            }
                            lFlowlayout.addView(v);
                        }
                    }

                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }
}
