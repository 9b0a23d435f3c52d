/*
 * Hosts a two-page course screen with an auto-scrolling banner header. initView reads the dataType
 * and title extras, builds the CourseFragment and SeriesCourseFragment pages, keeps the radio
 * group and content pager in step, and asks the presenter for banner data. A banner list passed to
 * initHeadViewPager fills the header pager, draws one dot per banner and starts a Handler loop
 * that advances the banner every three seconds. The banner list, dot index, touch flag and handler
 * are shared by the page listener, the loop and onDestroy, which cancels the loop.
 */
package com.torriNo.curriculum.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.coursesearch.activity.SearchActivity;
import com.torriNo.curriculum.activity.iview.ICurriculumView;
import com.torriNo.curriculum.adapter.FragmentAdapter;
import com.torriNo.curriculum.adapter.ScrollPagerAdapter;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.fragment.CourseFragment;
import com.torriNo.curriculum.fragment.SeriesCourseFragment;
import com.torriNo.curriculum.presenter.CurriculumPresenter;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.personcenter.activity.PersonalCenterActivity;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_curriculum)
public class CurriculumActivity extends BaseActivity<CurriculumPresenter> implements ICurriculumView, View.OnClickListener {

    @Id(R.id.personal)
    private RelativeLayout mPersonal;
    @Id(R.id.search)
    @Click("searchs")
    private LinearLayout mSearch;
    @Id(R.id.adapter_curricalssifi_rg)
    private RadioGroup mRadioGroup;
    @Id(R.id.content_view_pager)
    private ViewPager mContentViewPager;
    @Id(R.id.head_view_pager)
    private ViewPager mHeadViewPager;
    @Id(R.id.tv_view_pager_title)
    private TextView mTvViewPagerTitle;
    @Id(R.id.ll_tab_detail_point_group)
    private LinearLayout mCircleLayout;
    @Id(R.id.ll_class)
    @Click
    private LinearLayout ll_class;
    /**
     * Index of the dot currently enabled in mCircleLayout; the page listener disables it before
     * enabling the new one.
     */
    private int mPreviousEnabledPointPosition;
    @Id(R.id.tv_top_title)
    private TextView titleTv;
    @Id(R.id.ibtn_left)
    private ImageButton leftBn;

    private List<Fragment> mList = new ArrayList<Fragment>();
    /**
     * Set through setIsTouch; when true, the next banner tick clears it instead of advancing.
     */
    private boolean mIsTouch = false;
    /**
     * Held from the last non-empty initHeadViewPager call; the dots, the titles and the page
     * listener all index into it.
     */
    private List<BannerListBean> mBannerListBean;
    /**
     * Created on the first startRunImage call and reused afterwards, so onDestroy can cancel its
     * pending ticks.
     */
    private ImageHandle mHandler;

    @Override
    public void initView() {
        // dataType falls back to 0 when the extra is absent and is handed to CourseFragment.
        int dataType = getIntent().getIntExtra("dataType", 0);
        String title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        leftBn.setVisibility(View.VISIBLE);

        leftBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        CourseFragment courseFragment = CourseFragment.newInstance(dataType);
        // The order of mList fixes the page indices: 0 is the course page and 1 the series page,
        // matching the two radio buttons and the onClick cases.
        mList.add(courseFragment);
        mList.add(new SeriesCourseFragment());
        mContentViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mList));
        mSearch.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        ((RadioButton) mRadioGroup.getChildAt(0)).setOnClickListener(this);
        ((RadioButton) mRadioGroup.getChildAt(1)).setOnClickListener(this);
        mContentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page index and radio button index are the same, so swiping checks the matching
                // button; the group must hold at least as many buttons as there are pages.
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        presenter.getBannerData();
    }

    private void finish(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the self-rescheduling tick, so no banner
        // advance runs after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initHeadViewPager(List<BannerListBean> bannerListBeen) {
        // A null or empty list returns early, leaving the header untouched and starting no tick;
        // this also keeps get(0) and the modulo by size from running on zero items.
        if (bannerListBeen == null || bannerListBeen.size() == 0) {
            return;
        }
        mBannerListBean = bannerListBeen;
        ScrollPagerAdapter adapter = new ScrollPagerAdapter(mContext, mBannerListBean);
        mHeadViewPager.setAdapter(adapter);
        mTvViewPagerTitle.setText(mBannerListBean.get(0).name);
        drawRadious();
        startRunImage();
    }

    private void drawRadious() {
        // Clearing first means a repeated banner load replaces the dots rather than adding a
        // second set.
        mCircleLayout.removeAllViews();
        int size = mBannerListBean.size();
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.scroll_point_bg);
            final int square = 15; // 15像素
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(square, square);
            // Every dot after the first gets a 10 pixel left margin, so three dots take
            // 15+10+15+10+15 = 65 pixels.
            if (i != 0) {
                layoutParams.leftMargin = 10;
            }
            view.setLayoutParams(layoutParams);
            // All dots start disabled; the single enabled dot marks the current banner through the
            // scroll_point_bg background.
            view.setEnabled(false);
            mCircleLayout.addView(view);
        }
        // Resetting to 0 matches the first banner's title set in initHeadViewPager.
        mPreviousEnabledPointPosition = 0;
        mCircleLayout.getChildAt(mPreviousEnabledPointPosition).setEnabled(true);
        mHeadViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The modulo maps any pager position onto a banner index, e.g. with 4 banners
                // position 5 gives index 1, so dots and titles stay in range while the tick keeps
                // raising the position.
                int newPosition = position % mBannerListBean.size();
                mCircleLayout.getChildAt(mPreviousEnabledPointPosition).setEnabled(false);
                mCircleLayout.getChildAt(newPosition).setEnabled(true);
                mTvViewPagerTitle.setText(mBannerListBean.get(newPosition).name);
                mPreviousEnabledPointPosition = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class ImageRunnable implements Runnable {

        @Override
        public void run() {
            // handleMessage does not read the message's what value, so every message is treated
            // alike.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * On a repeated call the pending ticks are cleared first, so only one chain of ticks runs; the
     * first advance comes 3000 ms after this call.
     */
    private void startRunImage() {
        if (mHandler == null) {
            mHandler = new ImageHandle();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(new ImageRunnable(), 3000);
    }

    // Advances the banner every 3 seconds, skipping one step after a touch
    private class ImageHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int nextPosition = (mHeadViewPager.getCurrentItem() + 1) % mBannerListBean.size();
            if (!mIsTouch) {
                // The position grows by one without wrapping; the page listener reduces it modulo
                // the banner count for the dots and title.
                mHeadViewPager.setCurrentItem(mHeadViewPager.getCurrentItem() + 1);
            } else {
                mIsTouch = false;
            }
            // Each tick schedules the next one, so the cycle continues until startRunImage or
            // onDestroy clears the handler.
            mHandler.postDelayed(new ImageRunnable(), 3000);
        }
    }

    /**
     * Sets the flag the next tick reads; passing true makes that tick clear the flag instead of
     * moving the banner.
     */
    public void setIsTouch(boolean mIsTouch) {
        this.mIsTouch = mIsTouch;
    }

    @Override
    public void onClick(View v) {
        // Radio buttons switch the content pager, search opens SearchActivity with an empty id
        // extra, and the personal and ll_class views open their own activities; other ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.adapter_curricalssifi_rb1:
                mContentViewPager.setCurrentItem(0);
                break;
            case R.id.adapter_curricalssifi_rb2:
                mContentViewPager.setCurrentItem(1);
                break;
            case R.id.search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("id", "");
                startActivity(intent);
                break;
            case R.id.personal:
                startActivity(new Intent(mContext, PersonalCenterActivity.class));
                break;

            case R.id.ll_class:
                startActivity(new Intent(mContext, CurriClassificationActivity.class));
                break;
        }
    }
}
