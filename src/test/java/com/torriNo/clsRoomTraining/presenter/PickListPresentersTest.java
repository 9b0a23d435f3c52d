/*
 * Drives the lecturer and online-course pickers' presenters against TestServer and checks the
 * names they hand back. Each request gets a fresh Picked view, which records the names and counts
 * onRequestEnd calls. The reply arrives asynchronously, so the test waits for that count to reach
 * one before reading the list. Sign-in happens in setUp, before any presenter is built.
 */
package com.torriNo.clsRoomTraining.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torriNo.clsRoomTraining.activity.iview.IChooseLectureView;
import com.torriNo.clsRoomTraining.models.ChooseBean;
import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseClassView;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pick lists of a session and its homework: lecturers paged and searched by name, and
 * online courses, through the pickers' presenters against the server stand-in (papers: LecturerScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PickListPresentersTest {

    /**
     * One class serves as both picker views: lecturers add their lname and courses add "id name".
     * A single list therefore records either reply in arrival order, and ended counts finished
     * requests.
     */
    static class Picked implements IChooseLectureView, IChooseClassView {
        final List<String> names = new ArrayList<>();
        int ended;

        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void setLectureData(List<LectureBean> list) { for (LectureBean b : list) names.add(b.lname); }
        public void setClassData(List<ChooseBean> list) { for (ChooseBean b : list) names.add(b.id + " " + b.name); }
        public void completeRefresh() { }
        public void reFreshData() { }
        public void onRequestStart(boolean showLoading) { }
        public void onRequestEnd() { ended++; }
    }

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("zhangsan");
    }

    /**
     * Asks for one page of ten lecturers, filtered by name when one is given, and returns the
     * names once the single request has ended. The view is new on each call, so the count never
     * carries over between calls.
     */
    private static List<String> lecturers(int page, String name) {
        Picked view = new Picked();
        new ChooseLecturePresenter(view).selectLecture(page, 10, name);
        TestServer.await(() -> view.ended == 1);
        return view.names;
    }

    @Test
    public void lecturersComeInPagesAndBySearchedName() {
        // With ten per page the first page is full and the second holds the two left over, so the
        // unfiltered list has twelve lecturers.
        assertEquals(10, lecturers(1, "").size());
        assertEquals("[陈静, 褚明]", lecturers(2, "").toString());
        assertEquals("[王五, 王丽]", lecturers(1, "王").toString());
    }

    @Test
    public void onlineCoursesComeWithTheirIds() {
        Picked courses = new Picked();
        // A page size of 1000 fetches page one in a single reply. The expected order follows the
        // reply, not the ids: 102 comes before 101.
        new ChooseClassPresenter(courses).getClassType(1, 1000);
        TestServer.await(() -> courses.ended == 1);
        assertEquals("[102 跨部门沟通技巧, 101 高效团队管理, 111 时间管理]", courses.names.toString());
    }
}
