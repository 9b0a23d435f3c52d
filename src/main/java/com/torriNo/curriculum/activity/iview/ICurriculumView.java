/*
 * View contract for the course screen, which takes the banner list for its header pager.
 */
package com.torriNo.curriculum.activity.iview;

import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ICurriculumView extends BaseView {
    void initHeadViewPager(List<BannerListBean> bannerListBeen);
}
