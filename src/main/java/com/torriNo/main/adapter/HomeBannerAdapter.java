/*
 * Supplies banner pages to a rolling view pager. Each position gets a new full-size ImageView
 * whose picture GlideUtil loads from that item's picPath, and the page count is the list size.
 */
package com.torriNo.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.torriNo.main.models.HomeDataListBean;
import com.torriNo.utils.GlideUtil;

import java.util.List;

public class HomeBannerAdapter extends StaticPagerAdapter {

    /**
     * Stored as passed in, with no copy; getView indexes straight into it by position.
     */
    private List<HomeDataListBean> data_list;
    public HomeBannerAdapter(Context context, List<HomeDataListBean> data_list){
        this.data_list = data_list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        HomeDataListBean bean = data_list.get(position);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GlideUtil.initImg(bean.picPath,view);//加载图片
        return view;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }
}
