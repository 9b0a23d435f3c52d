/*
 * Checks that a failed course-list load still calls stopRefresh on the view, so the list's refresh
 * ends even on error. No one is signed in, so getListData's request fails with the server's
 * login-invalid message, which is expected as the latest toast.
 */
package com.torriNo.curriculum.fragment.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.fragment.iview.ICourseFragmentView;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The course lists: a failed load ends the list's refresh, through CourseFragmentPresenter against
 * the server stand-in (the lists themselves: CourseListScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentPresenterTest {

    /**
     * Records only whether stopRefresh was called; showData ignores its list.
     */
    static class Courses implements ICourseFragmentView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean stopped;

        public Context getContext() { return activity; }
        public void stopRefresh() { stopped = true; }
        public void showData(List<BannerListBean> list) { }
    }

    @Before
    public void setUp() {
        // TestServer.get() is called without signIn, so no login is stored for the request that
        // follows.
        TestServer.get();
    }

    @Test
    public void aFailedLoadStopsTheRefresh() {
        Courses view = new Courses();
        new CourseFragmentPresenter(view).getListData(1, 10, 1);
        // The await is on stopped rather than on the toast, because stopRefresh on the failure
        // path is what is under test.
        TestServer.await(() -> view.stopped);
        assertEquals(StubServer.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
    }
}
