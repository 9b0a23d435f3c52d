/*
 * Backs a ViewPager with one CardView page per CardItem and loads each page's image through
 * Universal Image Loader. mViews stays index-aligned with mData and holds a page's CardView only
 * while that page is instantiated, so getCardViewAt can return null. A tap on a card's inner
 * layout reads its url as "action?argument" and opens the matching screen. Touch events on the
 * card report touch state to the hosting SharingAreaActivity. data_list is set separately and is
 * only forwarded when the "goodShare" action is tapped.
 */
package com.torriNo.me.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.torriNo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.ShareAreaThemeActivity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.me.SharingAreaActivity;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    /**
     * mData and mViews always have the same length; slot i of mViews holds page i's CardView or
     * null.
     */
    private List<CardItem> mData;
    /**
     * Stays 0 until the first page is instantiated, then holds that card's elevation.
     */
    private float mBaseElevation;
    private List<CardView> mViews;
    private List<ShareAreaBannerBean> data_list;

    public List<ShareAreaBannerBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<ShareAreaBannerBean> data_list) {
        this.data_list = data_list;
    }

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }


    /*
      * 将对象增加到mData
      */
    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews aligned with mData until the page is created.
        mViews.add(null);
        mData.add(item);
    }

    /*
    * 获得基础长度
    */
    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /*
    * 返回指定item的cardviex
    */
    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not instantiated at the moment.
        return mViews.get(position);
    }

    /*
    * 获取对象的数目
    */
    @Override
    public int getCount() {
        return mData.size();
    }

    /*
    * 判断是否由对象生成界面
    */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check matches page and view.
        return view == o;
    }

    /*
    * 创建view
    */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
       LinearLayout L1 = (LinearLayout) view.findViewById(R.id.l1);

        // The first card's elevation becomes the base for all cards. Its maximum is then base × 8;
        // for example, a base of 2 gives a maximum of 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);

        L1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured per page, and the url is read from mData at tap time; an
                // empty or null url makes the tap do nothing.
                String url = mData.get(position).url;
                if (url == null || url.equals("")) return;
                Bundle bundle = new Bundle();
                // Splitting on a literal '?' turns "jsObj:onlineCourse?123" into
                // ["jsObj:onlineCourse", "123"]. The trimmed first part picks the branch and the
                // second part is the argument.
                String[] strings = url.split("\\?");
                if (strings != null && strings.length > 0) {
                    if ("jsObj:onlineCourse".equals(strings[0].trim())) {
                        Intent intent = new Intent(container.getContext(), CourseDetailActivity.class);
                        // The part after '?' is passed on as the course id.
                        bundle.putString("courseId", strings[1]);
                        intent.putExtras(bundle);
                        container.getContext().startActivity(intent);
                    }
                    else if ("jsObj:Theme".equals(strings[0].trim())) {
                        Intent intent = new Intent(container.getContext(), ShareQuestionActivity.class);
                        // Opens the question screen with type "2" and the part after '?' as the
                        // theme plan.
                        bundle.putString("type","2");
                        bundle.putString("themePlan",strings[1]);
                        intent.putExtras(bundle);
                        container.getContext().startActivity(intent);
                    }
                    else if("jsObj:webSite".equals(strings[0].trim())){
                        Intent intent = new Intent(container.getContext(), WebViewActivity.class);
                        // The part after '?' is the web address, opened with the tab bar shown and
                        // flagFrom 2.
                        bundle.putBoolean("isShowTab",true);
                        bundle.putString("url",strings[1]);
                        bundle.putInt("flagFrom",2);
                        bundle.putString("title", "示例学堂");
                        intent.putExtras(bundle);
                        container.getContext().startActivity(intent);
                    }
                    else if("jsObj:goodShare".equals(strings[0].trim())){
                        Intent intent = new Intent(container.getContext(), ShareAreaThemeActivity.class);
                        // Passes the whole banner list and a fixed position of 1, not this card's
                        // position.
                        intent.putExtra("list", (Serializable) data_list);
                        intent.putExtra("position",1);
                        container.getContext().startActivity(intent);
                    }
                    else if("jsObj:issue".equals(strings[0].trim())){
                        Intent intent = new Intent(container.getContext(), WebViewActivity.class);
                        // The page address is built from all split parts by Utils.page and then
                        // passed through Utils.withToken.
                        bundle.putString("url", Utils.withToken(Utils.page(strings)));
                        intent.putExtras(bundle);
                        container.getContext().startActivity(intent);
                    }
                    else if("jsObj:activity".equals(strings[0].trim())){
                        Intent intent = new Intent(container.getContext(), WebViewActivity.class);
                        bundle.putString("url", Utils.withToken(Utils.page(strings)));
                        intent.putExtras(bundle);
                        container.getContext().startActivity(intent);
                    }

                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move mark the card as touched and up clears the mark. The context must
                // be a SharingAreaActivity, or the cast throws. Returning false leaves the event
                // unconsumed so the click listener still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((SharingAreaActivity)container.getContext()).setIsTouch(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((SharingAreaActivity)container.getContext()).setIsTouch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((SharingAreaActivity)container.getContext()).setIsTouch(false);
                        break;
                }

                return false;
            }
        });
        // The slot is filled only after the card is fully set up, so getCardViewAt sees the
        // finished view.
        mViews.set(position, cardView);


        return view;
    }

    /*
    * 销毁对应位置的界面Item
    */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        // Clearing the slot keeps getCardViewAt from handing out a card view that has been
        // removed.
        mViews.set(position, null);
    }

    /*
   * 绑定图片数据
   */
    private void bind(CardItem item, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView15);
        ImageLoader.getInstance().displayImage(item.imageFile, imageView);
    }

}
