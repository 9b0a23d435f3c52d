/*
 * Home screen bound to the activity_home layout through the @Layout annotation and driven by
 * HomePresenter. The home-data, course-data, item-click and view-setup callbacks all have empty
 * bodies, so any data delivered to this screen and any banner taps on it have no effect.
 */
package com.torriNo.main;

import android.view.View;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.jude.rollviewpager.OnItemClickListener;
import com.torriNo.R;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.main.iview.IHomeView;
import com.torriNo.main.iview.INewCourseView;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.NewCourseBean;
import com.torriNo.main.presenter.HomePresenter;

import java.util.List;

@Layout(R.layout.activity_home)
public class OldHomeActivity extends BaseActivity<HomePresenter> implements IHomeView, INewCourseView, View.OnClickListener, OnItemClickListener {
    @Override
    public void handleData(HomeDataBean data) {

    }

    @Override
    public void handleCourseData(List<NewCourseBean> data) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void initView() {
    }
}
