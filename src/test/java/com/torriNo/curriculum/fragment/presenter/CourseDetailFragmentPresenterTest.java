/*
 * Tests collecting a course and taking the collection back. courseCollectSubmit is given the
 * course's current collected flag. Its outcome is read from the view callback it fires or, when
 * the server refuses, from the latest toast. After each change, a fresh CourseDetailPresenter
 * fetch of the same course reads isMyCollect, so the flag the detail page shows is checked against
 * what the server now holds. Both presenters share one view object that implements both view
 * interfaces, and lisi is signed in before each test.
 */
package com.torriNo.curriculum.fragment.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torriNo.curriculum.activity.iview.ICourseDetailView;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.bean.ExamBean;
import com.torriNo.curriculum.fragment.iview.ICourseDetailFragmentView;
import com.torriNo.curriculum.presenter.CourseDetailPresenter;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Collecting a course and taking it back, through CourseDetailFragmentPresenter against the
 * server stand-in; the detail page's flag follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragmentPresenterTest {

    /**
     * One view that serves both presenters: it keeps which success callback fired in result and
     * the last bean passed to showBean, and ignores every other callback.
     */
    static class Intro implements ICourseDetailFragmentView, ICourseDetailView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String result;
        CourseDetailBean bean;

        public Context getContext() { return activity; }
        public void cancleCollectSuccess() { result = "cancelled"; }
        public void collectSuccess() { result = "collected"; }
        public void showCourseDetail() { }
        public void showBean(CourseDetailBean bean) { this.bean = bean; }
        public void showData(List<BannerListBean> list) { }
        public void showExamDetail(ExamBean examBean) { }
        public void toFinish() { }
        public void showTestDetail(ExamBean examBean) { }
    }

    private Intro view;

    @Before
    public void setUp() {
        TestServer.signIn("lisi");
        view = new Intro();
    }

    /**
     * The third argument is the course's current state, so false collects and true takes the
     * collection back, as the test's steps show. result is cleared first so that the await cannot
     * pass on an earlier step's word. When no callback fires, the text of the latest toast is
     * returned instead.
     */
    private String collect(String courseId, boolean collected) {
        view.result = null;
        new CourseDetailFragmentPresenter(view).courseCollectSubmit(courseId, "1", collected);
        TestServer.await(() -> view.result != null || ShadowToast.getTextOfLatestToast() != null);
        return view.result != null ? view.result : ShadowToast.getTextOfLatestToast();
    }

    /**
     * bean is cleared so the await waits for this fetch's bean rather than one left by an earlier
     * call.
     */
    private boolean isMyCollect(String courseId) {
        view.bean = null;
        new CourseDetailPresenter(view).getData(courseId, "");
        TestServer.await(() -> view.bean != null);
        return view.bean.isMyCollect;
    }

    @Test
    public void aCollectedCourseIsMarkedUntilTakenBack() {
        // The order matters: each flag read follows the change it checks, so the flag is true
        // after collecting and false after taking it back.
        assertEquals("collected", collect("105", false));
        assertEquals(true, isMyCollect("105"));
        assertEquals("cancelled", collect("105", true));
        assertEquals(false, isMyCollect("105"));
    }

    @Test
    public void aRefusedCollectShowsAFailure() {
        // Course 999 is refused, so neither success callback runs and collect returns the toast
        // text.
        assertEquals("收藏失败", collect("999", false));
    }
}
