/*
 * Presenter for the series-course view, tied to it through BasePresenterCompl, which supplies the
 * iView field used below.
 */
package com.torriNo.curriculum.fragment.presenter;

import com.torriNo.curriculum.adapter.SeriesCourseAdapter;
import com.torriNo.curriculum.fragment.ipresenter.ISeriesCourseFragmentPresenter;
import com.torriNo.curriculum.fragment.iview.ISeriesCourseFragmentView;
import com.torriNo.genneral.base.BasePresenterCompl;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 系列课程; 不发请求, 列表行的内容由SeriesCourseAdapter给出
 */
public class SeriesCourseFragmentPresenter extends BasePresenterCompl<ISeriesCourseFragmentView> implements ISeriesCourseFragmentPresenter {

    public SeriesCourseFragmentPresenter(ISeriesCourseFragmentView iView) {
        super(iView);
    }

    @Override
    public SeriesCourseAdapter getAdapter() {
        // The list only sets a size of three; its empty strings carry no content, and each call
        // builds a new list and a new adapter.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add("");
        }
        return new SeriesCourseAdapter(iView.getContext(), list);
    }
}
