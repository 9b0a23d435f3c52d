/*
 * The layout and views are bound through annotations, and the back button is tied to the method
 * back(View) by name. initView gives the list three empty strings, so the list always shows three
 * rows, drawn by the adapter the presenter builds.
 */
package com.torriNo.curriculum.activity;

import android.view.View;
import android.widget.ListView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.curriculum.activity.iview.ISeriesCourseContentView;
import com.torriNo.curriculum.presenter.SeriesCourseContentPresenter;
import com.torriNo.genneral.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列课程内容: 列出系列中的课程, 点击进入课程详情
 */
@Layout(R.layout.activity_series_course_content)
public class SeriesCourseContentActivity extends BaseActivity<SeriesCourseContentPresenter> implements ISeriesCourseContentView {

    @Id(R.id.back)
    @Click("back")
    private View mBack;

    @Id(R.id.list_view)
    private ListView mListView;

    @Override
    public void initView() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add("");
        }
        mListView.setAdapter(presenter.getAdeapter(list));
    }

    public void back(View view) {
        // Closes this screen and returns to the one before.
        finish();
    }
}
