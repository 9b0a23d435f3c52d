/*
 * Shows a course's catalogue as a list and routes each tapped entry to a video page, a study-item
 * web page or a hint toast. Nothing loads here directly: a CourseDetailBean posted on the default
 * EventBus reaches myEvent on the main thread, which builds a fresh adapter from its catalogue and
 * attaches the click handler. The fragment registers for events in initView and unregisters in
 * onDestroy. The index of the last tapped row is kept across events so that a rebuilt adapter can
 * restore the selection.
 */
package com.torriNo.curriculum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.components.RefreshListView;
import com.torriNo.R;
import com.torriNo.curriculum.adapter.CourseDetailContentAdapter;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.fragment.iview.ICourseDetailContentFragmentView;
import com.torriNo.curriculum.fragment.presenter.CourseDetailContentFragmentPresenter;
import com.torriNo.genneral.base.BaseFragment;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.VideoX5WebViewActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程内容
 */
@Layout(R.layout.fragment_course_detail_content)
public class CourseDetailContentFragment extends BaseFragment<CourseDetailContentFragmentPresenter> implements ICourseDetailContentFragmentView {

    @Id(R.id.list_view)
    private RefreshListView mRefreshListView;

    /**
     * Replaced on every event, so any reference taken before the latest event points to a detached
     * adapter.
     */
    private CourseDetailContentAdapter mCourseDetailContentAdapter;

    /**
     * The catalogue from the most recent event. It is null until the first event arrives, so
     * getBean returns null before then.
     */
    public List<CourseDetailBean.CatalogBean> mBean;

    /**
     * Passed to each new adapter so the highlighted row survives a rebuild; -1 means no row has
     * been tapped yet.
     */
    int currentItem = -1;//用来记录选中条目的item


    @Override
    public void initView() {
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(final CourseDetailBean bean) {
        List<CourseDetailBean.CatalogBean> catalogBeans = bean.catalog;
        mBean = catalogBeans;
        // The adapter gets the whole bean's current step and this fragment along with the
        // catalogue, so row state depends on both.
        mCourseDetailContentAdapter = new CourseDetailContentAdapter(getActivity(), catalogBeans, bean.thisStep, this, currentItem);

        mRefreshListView.setAdapter(mCourseDetailContentAdapter);

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions are offset by one from catalogue indices: tapping position 1
                // reads catalogue entry 0. Every adapter lookup below uses the same shifted index.
                currentItem = position - 1;//记录对应的item
                String label = mCourseDetailContentAdapter.getLabel(position - 1);
                String playpath = mCourseDetailContentAdapter.getPlaypath(position - 1);
                String name = mCourseDetailContentAdapter.getName(position - 1);
                boolean nowStep = mCourseDetailContentAdapter.getNowStep(position - 1);
                boolean hadPass = mCourseDetailContentAdapter.getHadPass(position - 1);
                String stepClick = mCourseDetailContentAdapter.getthisStepClick(position - 1);
                String targetName = mCourseDetailContentAdapter.getthisTargetName(position - 1);

                mCourseDetailContentAdapter.setCurrentPosition(position - 1);//记录刷新

                //判断需要跳转到哪个webview
                if (label == null || label.equals("")) { //无学习项
                    // Checks playPath on the stored catalogue entry rather than the adapter value.
                    // A non-empty path opens the video page even though no study item exists.
                    if (!(mBean.get(position - 1).playPath == null || mBean.get(position - 1).playPath.equals(""))) {//playpath存在
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", playpath); //学习载体的url
                        bundle1.putBoolean("isShowTab", true);
                        bundle1.putString("title", name);
                        JumpActivityUtil.Jump(mContext, VideoX5WebViewActivity.class, bundle1);// 跳转到学习视频界面
                    } else { //无学习项，无playpath
                        // With neither a study item nor a play path, the toast depends on the
                        // course step: "evaluate" asks for the pre-course test, and any other step
                        // asks the user to study in order.
                        if (bean.thisStep.equals("evaluate")) {
                            ToastUtils.showShort("请先完成课前测评");
                        } else {
                            ToastUtils.showShort("请按顺序学习");
                        }
                    }
                } else {
                    // A study item opens only if it is the current step or already passed; later
                    // items only show a toast.
                    if (nowStep || hadPass) {
                        Bundle bundle = new Bundle();
                        // The target page is the app base URL with the item's relative click path
                        // appended.
                        bundle.putString("url", AppConfig.baseURL + stepClick);
                        bundle.putBoolean("isShowTab", false);
                        bundle.putString("title", targetName);
                        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);// 跳转到点击学习项界面
                    } else {
                        //暂无法操作提示
                        ToastUtils.showShort("请先完成学习");
                    }
                }

                // Redraws the list so the row recorded by setCurrentPosition shows as selected,
                // whichever branch ran.
                mCourseDetailContentAdapter.notifyDataSetChanged();
            }
        });
    }

    public List<CourseDetailBean.CatalogBean> getBean() {
        return mBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
