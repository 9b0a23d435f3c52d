/*
 * Exercises CourseDetailPresenter. getData loads a course's bean into the view, and tabClick then
 * switches panels using the label carried in a View's tag. The evaluate tab fetches an exam and
 * hands it to showTestDetail, while the study tab calls showCourseDetail without any exam. An
 * unknown course leaves the bean unset and shows the server's message as a toast. zhangsan is
 * signed in before each test.
 */
package com.torriNo.curriculum.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torriNo.curriculum.activity.iview.ICourseDetailView;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.CourseDetailBean;
import com.torriNo.curriculum.bean.ExamBean;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A course's detail page: the test and study step tabs, and an unknown course, through
 * CourseDetailPresenter against the server stand-in (the exam tab: CourseDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailPresenterTest {

    /**
     * Keeps the bean, the exam and the name of the last panel shown; the panel names match the tab
     * tags.
     */
    static class Detail implements ICourseDetailView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailBean bean;
        ExamBean exam;
        String panel;

        public Context getContext() { return activity; }
        public void showCourseDetail() { panel = "study"; }
        public void showBean(CourseDetailBean bean) { this.bean = bean; }
        public void showData(List<BannerListBean> list) { }
        public void showExamDetail(ExamBean examBean) { exam = examBean; panel = "exam"; }
        public void toFinish() { }
        public void showTestDetail(ExamBean examBean) { exam = examBean; panel = "evaluate"; }
    }

    private Detail view;
    private CourseDetailPresenter presenter;

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
        view = new Detail();
        presenter = new CourseDetailPresenter(view);
    }

    /**
     * tabClick reads the label from the view's tag. exam is cleared first so the next await sees
     * only this click's exam, and so the study assertion proves that no exam was shown.
     */
    private void tab(String label) {
        View tab = new View(view.activity);
        tab.setTag(label);
        view.exam = null;
        presenter.tabClick(tab);
    }

    @Test
    public void theTestTabShowsTheTestAndTheStudyTabTheCourse() {
        // The course must be loaded before a tab is clicked, so the test waits for the bean first.
        presenter.getData("104", "");
        TestServer.await(() -> view.bean != null);
        tab("evaluate");
        TestServer.await(() -> view.exam != null);
        assertEquals("evaluate", view.panel);
        // The exam for course 104 arrives with maxTimes -1 in the test data.
        assertEquals(-1, view.exam.maxTimes);

        // The study tab answers synchronously: panel is set during tabClick, so no await is
        // needed.
        tab("study");
        assertEquals("study", view.panel);
        assertNull(view.exam);
    }

    @Test
    public void anUnknownCourseShowsTheServersMessage() {
        presenter.getData("999", "");
        // The wait is on the server's exact text, and the bean stays null because showBean is not
        // called for this reply.
        TestServer.await(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(view.bean);
    }
}
