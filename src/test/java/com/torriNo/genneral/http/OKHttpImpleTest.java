package com.torriNo.genneral.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renrelin.frame.Config;
import com.torriNo.clsRoomTraining.activity.iview.IJobSettingView;
import com.torriNo.clsRoomTraining.activity.iview.ILectureListView;
import com.torriNo.clsRoomTraining.models.HomeWorkDetail;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.JobSettingPresenter;
import com.torriNo.clsRoomTraining.presenter.LectureListPresenter;
import com.torriNo.main.CustomApplication;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The MVP request path: a presenter's BasePresenterCompl.getParameter → OKHttpImple → BeanCallback or
 * ListCallback → the presenter's INetWorkAbstract callbacks → its view, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OKHttpImpleTest {

    /** The lecturer's session list, as its presenter talks to it. */
    static class LectureListView implements ILectureListView {
        List<LectureListBean> data;
        int refreshed;
        int completed;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void setLectureData(List<LectureListBean> list) {
            data = list;
        }

        @Override
        public void completeRefresh() {
            completed++;
        }

        @Override
        public void reFreshData() {
            refreshed++;
        }
    }

    static class JobSettingView implements IJobSettingView {
        HomeWorkDetail detail;
        boolean ended;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void setDetial(HomeWorkDetail homeWorkDetail) {
            detail = homeWorkDetail;
        }

        @Override
        public void goBack() {
        }

        @Override
        public void onRequestStart(boolean showLoading) {
        }

        @Override
        public void onRequestEnd() {
            ended = true;
        }
    }

    @Before
    public void setUp() {
        // until the manifest names CustomApplication, which sets both
        Config.context = CustomApplication.mContext = RuntimeEnvironment.getApplication();
        TestServer.get();
    }

    @Test
    public void listRequestReachesTheView() {
        TestServer.signIn("zhangsan");
        LectureListView view = new LectureListView();
        new LectureListPresenter(view).getLectureList(1, 10);
        TestServer.await(() -> view.completed > 0);

        assertEquals(2, view.data.size());
        assertEquals("团队管理研修班", view.data.get(0).appMasterPlanName);
        assertEquals(102, view.data.get(0).appMasterPlanId);
    }

    @Test
    public void beanRequestsReachTheView() {
        TestServer.signIn("zhangsan");
        JobSettingView view = new JobSettingView();
        new JobSettingPresenter(view).appHomeWorkDetail("101");
        TestServer.await(() -> view.ended);

        assertEquals(201, view.detail.preHomeWorkId);
        assertEquals(Arrays.asList("31", "32"), view.detail.preCourseIds);
        assertEquals(2, view.detail.preCourseNames.size());

        // a String bean: the text of "obj"; session 101 is published already
        LectureListView list = new LectureListView();
        new LectureListPresenter(list).disPublish("101", "true", "");
        TestServer.await(() -> list.completed > 0);
        assertEquals(1, list.refreshed);
    }

    @Test
    public void errorEnvelopeReachesOnFalue() {
        TestServer.signIn("zhangsan");
        LectureListView view = new LectureListView();
        new LectureListPresenter(view).disPublish("102", "false", "");
        TestServer.await(() -> view.completed > 0);

        assertEquals(0, view.refreshed);
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOnAListReachesOnFalueAndTheNotLoggedInListener() {
        LectureListView view = new LectureListView();
        boolean[] notLogged = {false};
        new LectureListPresenter(view) {
            @Override
            public void onNotLogged() {
                notLogged[0] = true;
            }
        }.getLectureList(1, 10);
        TestServer.await(() -> view.completed > 0 && notLogged[0]);

        assertEquals(null, view.data);
        assertEquals(StubServer.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
    }
}
