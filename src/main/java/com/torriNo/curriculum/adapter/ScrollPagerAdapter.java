/*
 * Supplies the pages of a looping banner ViewPager. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each pager position onto the banner list by remainder, building a fresh
 * center-cropped ImageView whose picture GlideUtil loads. Tapping a page opens
 * CourseDetailActivity for that banner's id. Touch, long-press and click events report a touching
 * state to the hosting CurriculumActivity through setIsTouch. The view returned by instantiateItem
 * is also the key that isViewFromObject compares and destroyItem removes.
 */
package com.torriNo.curriculum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.activity.CurriculumActivity;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.utils.GlideUtil;

import java.util.List;

public class ScrollPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerListBean> mBannerListBean;

    private ImageView[] mImageViews;
    private CurriculumActivity mActivity;

    /**
     * The context must be a CurriculumActivity, since it is cast for the setIsTouch calls, and the
     * banner list must be non-null.
     */
    public ScrollPagerAdapter(Context context, List<BannerListBean> bannerListBean) {
        this.mBannerListBean = bannerListBean;
        this.context = context;
        this.mActivity = (CurriculumActivity) context;
        mImageViews = new ImageView[mBannerListBean.size()];

        for (int i = 0; i < mBannerListBean.size(); i++) {
            //根据轮播图切图数量生成对应ImageView
            ImageView imageView = new ImageView(context);
            //把ImageView存入数组
            mImageViews[i] = imageView;

        }


    }

    /**
     * 判断是否是View关联的对象
     * @param view 被验证的view
     * @param object 与view做判断的对象
     * @return
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 销毁
     * @param container view的容器，其实是一个ViewPager
     * @param position view 再ViewPager中的位置
     * @param object 与VIew相关联的对象
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 初始化要显示的View，并添加到ViewPager容器中
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        /*
         *  getCount 返回 Integer.MAX_VALUE 以实现无限轮播，
         *  所以需要让position对轮播图数量求余，得到的就是实际显示的那页
         */
        final int growPosition = position % mBannerListBean.size();
        // With three banners, pager position 7 gives growPosition 1, so the second banner is
        // shown; an empty list makes this remainder divide by zero.
        ImageView imageView = new ImageView(context);

        //设置图片拉伸模式为居中拉伸
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.initImg(mBannerListBean.get(growPosition).pic,imageView,R.drawable.mars_comm_img_default);

        //图片添加标记，以便找到对应位置
        imageView.setTag(growPosition);
        //给图片添加监听事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the banner index rather than the pager position, so it is always a
                // valid index into mBannerListBean.
                int position = (int) v.getTag();
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The int id is turned into a String for the "courseId" extra.
                intent.putExtra("courseId",mBannerListBean.get(position).id+"");
                context.startActivity(intent);
                mActivity.setIsTouch(true);

            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mActivity.setIsTouch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mActivity.setIsTouch(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mActivity.setIsTouch(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still receives its
                // click and long-click handling.
                return false;
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mActivity.setIsTouch(true);

                // Returning true consumes the long press, so no click follows it and the detail
                // page is not opened.
                return true;
            }
        });

        //把View添加到ViewPager中
        container.addView(imageView);
        //返回View对象
        return imageView;
    }

    /**
     * 设置ViewPager的轮播图数量
     * @return
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
