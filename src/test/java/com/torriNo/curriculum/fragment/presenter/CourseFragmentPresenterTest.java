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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The course lists (job 1): recommended and newest courses, ten a page, through CourseFragmentPresenter
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentPresenterTest {

    static class Courses implements ICourseFragmentView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown;
        boolean stopped;

        public Context getContext() { return activity; }
        public void stopRefresh() { stopped = true; }
        public void showData(List<BannerListBean> list) {
            shown = new ArrayList<>();
            for (BannerListBean b : list) shown.add(b.id + (b.hasBonus ? " red" : ""));
        }
    }

    @Before
    public void setUp() {
        TestServer.get();
    }

    private static List<String> page(int pageNo, int dataType) {
        Courses view = new Courses();
        new CourseFragmentPresenter(view).getListData(pageNo, 10, dataType);
        TestServer.await(() -> view.shown != null);
        return view.shown;
    }

    @Test
    public void recommendedCoursesComeInPagesAndNewOnesNewestFirst() {
        TestServer.signIn("lisi");
        List<String> first = page(1, 1);
        assertEquals(10, first.size());
        assertEquals("101 red", first.get(0));
        assertEquals("[111, 112]", page(2, 1).toString());
        assertEquals("[112, 111, 110, 109 red, 108, 107, 106, 105, 104]", page(1, 3).toString());
    }

    @Test
    public void aFailedLoadStopsTheRefresh() {
        Courses view = new Courses();
        new CourseFragmentPresenter(view).getListData(1, 10, 1);
        TestServer.await(() -> view.stopped);
        assertEquals(StubServer.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
    }
}
