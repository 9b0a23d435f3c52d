/*
 * Exercises the presenters behind building a session, listing and publishing sessions, and setting
 * homework, each against TestServer with a recording view. Each view counts onRequestEnd, or
 * completeRefresh for the list, and stores what the presenter hands it. Every step waits on that
 * counter before asserting, because replies land asynchronously. The first test chains calls on
 * one BuildClassPresenter: courses and lecturers load first, so a course id from the reply can be
 * passed to saveMasterplan. The new session is then read back through LectureListPresenter.
 */
package com.torriNo.clsRoomTraining.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torriNo.clsRoomTraining.activity.iview.IBuildClassView;
import com.torriNo.clsRoomTraining.activity.iview.IJobSettingView;
import com.torriNo.clsRoomTraining.activity.iview.ILectureListView;
import com.torriNo.clsRoomTraining.models.AppCourseBean;
import com.torriNo.clsRoomTraining.models.HomeWorkDetail;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The lecturer's sessions: a new session, its list, publishing, and its homework, through
 * the screens' presenters against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPresentersTest {

    /**
     * Records the course names and beans from showPopWindow and whether SaveSuccess fired. Because
     * ended counts finished requests, the nth request made through one view is awaited with ended
     * == n.
     */
    static class BuildView implements IBuildClassView {
        List<String> courses;
        List<AppCourseBean> beans;
        boolean saved;
        int ended;

        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showPopWindow(List<String> list, List<AppCourseBean> appCourseBeans) { courses = list; beans = appCourseBeans; }
        public void getData() { }
        public void SaveSuccess() { saved = true; }
        public void onRequestStart(boolean showLoading) { }
        public void onRequestEnd() { ended++; }
    }

    /**
     * The list view has no request hooks, so completed counts completeRefresh calls instead.
     * refreshAsked records that the presenter asked the screen to reload.
     */
    static class ListView implements ILectureListView {
        List<LectureListBean> rows;
        boolean refreshAsked;
        int completed;

        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void setLectureData(List<LectureListBean> list) { rows = list; }
        public void completeRefresh() { completed++; }
        public void reFreshData() { refreshAsked = true; }
    }

    /**
     * Keeps the last homework detail and whether goBack was called; the test reads goBack as the
     * save having gone through.
     */
    static class JobView implements IJobSettingView {
        HomeWorkDetail detail;
        boolean back;
        int ended;

        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void setDetial(HomeWorkDetail homeWorkDetail) { detail = homeWorkDetail; }
        public void goBack() { back = true; }
        public void onRequestStart(boolean showLoading) { }
        public void onRequestEnd() { ended++; }
    }

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("zhangsan");
    }

    /**
     * Loads one page of ten sessions through a fresh view and returns its rows after the single
     * completeRefresh.
     */
    private static List<LectureListBean> sessions(int page) {
        ListView view = new ListView();
        new LectureListPresenter(view).getLectureList(page, 10);
        TestServer.await(() -> view.completed == 1);
        return view.rows;
    }

    @Test
    public void aNewSessionShowsFirstInTheLecturersList() {
        BuildView view = new BuildView();
        BuildClassPresenter presenter = new BuildClassPresenter(view);
        // A page size of 100 brings every course in one reply, and the three names are expected in
        // the reply's order.
        presenter.selectCourse(1, 100);
        TestServer.await(() -> view.ended == 1);
        assertEquals(Arrays.asList("高效沟通", "团队管理", "产品知识"), view.courses);
        // Both loads go through the same view, so the second one is over once ended reaches two.
        presenter.selectLecturer(1, 10);
        TestServer.await(() -> view.ended == 2);

        // Index 1 is the second course named in view.courses, so the session is saved for that
        // course and its row later names it.
        String courseId = String.valueOf(view.beans.get(1).id);
        // The lecturer ids go as a comma-terminated list and come back in the row as two names
        // joined by a comma. Hours go as the string "8" and read back as the int 8.
        presenter.saveMasterplan("团队管理第二期", "广州分公司", courseId, "5,9,", "2031-03-01 09:00",
                "2031-03-01 17:00", "8", false);
        TestServer.await(() -> view.ended == 3);
        assertTrue(view.saved);

        // The newest session is expected at index 0 of the first page, unpublished and of type 0.
        LectureListBean row = sessions(1).get(0);
        assertEquals("团队管理第二期", row.appMasterPlanName);
        assertEquals("团队管理", row.appCourse.name);
        assertEquals("张三,王五", row.lecturerName);
        assertEquals(8, row.hours);
        assertFalse(row.isPublish);
        assertEquals(0, row.type);
    }

    @Test
    public void aRefusedSaveIsShownAndNotTakenForSaved() {
        BuildView view = new BuildView();
        // The course id is empty, so the save is refused. The request still ends, so ended reaches
        // one without SaveSuccess.
        new BuildClassPresenter(view).saveMasterplan("无课程", "", "", "", "", "", "", false);
        TestServer.await(() -> view.ended == 1);

        assertFalse(view.saved);
        // The refusal reaches the user as a toast, not through any view callback.
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingAndCancellingChangeTheSession() {
        // The last row of the first page is the session toggled here. sessions is called twice on
        // this line, and each call is a separate request.
        long id = sessions(1).get(sessions(1).size() - 1).appMasterPlanId;
        for (String publish : new String[]{"true", "false"}) {
            ListView view = new ListView();
            // Publishes with "true", then cancels with "false", so after the loop the session is
            // unpublished. The same reason string goes with both calls.
            new LectureListPresenter(view).disPublish(String.valueOf(id), publish, "讲师有事");
            TestServer.await(() -> view.completed == 1);
            assertTrue(view.refreshAsked);
            List<LectureListBean> rows = sessions(1);
            // The flag is read from the last row again, which holds only while toggling does not
            // reorder the list.
            assertEquals(Boolean.parseBoolean(publish), rows.get(rows.size() - 1).isPublish);
        }
    }

    @Test
    public void savedHomeworkComesBackWithItsNames() {
        JobView view = new JobView();
        JobSettingPresenter presenter = new JobSettingPresenter(view);
        // The detail read back below shows 41 and 43 as pre-class papers, 111 as a pre-class
        // course and 44 as an after-class paper.
        presenter.saveAppHomeWork("102", "41,43,", "111,", "", "44,", "", "0", "0", "0");
        TestServer.await(() -> view.ended == 1);
        assertTrue(view.back);

        presenter.appHomeWorkDetail("102");
        TestServer.await(() -> view.ended == 2);
        // Ids come back split, without the trailing comma, and each list of ids is paired with a
        // list of names in the same order.
        assertEquals(Arrays.asList("41", "43"), view.detail.prePaperIds);
        assertEquals(Arrays.asList("课前测验", "课后测验"), view.detail.prePaperNames);
        assertEquals(Arrays.asList("时间管理"), view.detail.preCourseNames);
        assertEquals(Arrays.asList("满意度问卷"), view.detail.afterPaperNames);
        assertTrue(view.detail.evaluationPaperIds.isEmpty());
        // A nonzero pre-class homework id shows the save created that record.
        assertNotEquals(0, view.detail.preHomeWorkId);
    }
}
