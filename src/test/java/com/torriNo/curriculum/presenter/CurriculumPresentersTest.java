package com.torriNo.curriculum.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torriNo.curriculum.activity.iview.ICurriClassificationView;
import com.torriNo.curriculum.activity.iview.ICurriculumView;
import com.torriNo.curriculum.bean.BannerListBean;
import com.torriNo.curriculum.bean.ClassTypeBean;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The course list's banner (job 2) and the category tree (job 5), through CurriculumPresenter and
 * CurriClassificationPresenter against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumPresentersTest {

    static class Screen implements ICurriculumView, ICurriClassificationView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shown = new ArrayList<>();

        public Context getContext() { return activity; }
        public void initHeadViewPager(List<BannerListBean> list) { for (BannerListBean b : list) shown.add(b.id + " " + b.name); }
        public void setData(List<ClassTypeBean> list) { for (ClassTypeBean b : list) shown.add(b.id + " " + b.name + " " + b.children.size()); }
        public View createView(String title, int width) { return null; }
    }

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
    }

    @Test
    public void theBannerShowsTheRecommendedCourses() {
        Screen screen = new Screen();
        new CurriculumPresenter(screen).getBannerData();
        TestServer.await(() -> !screen.shown.isEmpty());
        assertEquals("[101 高效团队管理, 104 Excel函数入门, 107 Java编程基础]", screen.shown.toString());
    }

    @Test
    public void theCategoriesComeAsATree() {
        Screen screen = new Screen();
        new CurriClassificationPresenter(screen).getClassification();
        TestServer.await(() -> !screen.shown.isEmpty());
        assertEquals("[1 管理技能 2, 2 专业技能 2, 3 热门课程 1]", screen.shown.toString());
    }
}
