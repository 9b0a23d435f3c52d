/*
 * Runs CourseDetailEvaluateFragmentPresenter against a really inflated review header, so
 * submitting goes through the header's text box, star bar and button as a user would. setUp signs
 * in, inflates the header and hands it to getAdapter before every test, and the submit and star
 * checks depend on that. load clears the recorded list, asks for page one of course 102's reviews
 * and waits for showData. Calls to refresh count accepted submissions.
 */
package com.torriNo.curriculum.fragment.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torriNo.R;
import com.torriNo.curriculum.bean.CourseDetailEvaluateBean;
import com.torriNo.curriculum.fragment.iview.ICourseDetailEvaluateFragmentView;
import com.torriNo.curriculum.view.StarBarView;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A course's reviews: the list, a first review with its stars, and a later one without, through
 * CourseDetailEvaluateFragmentPresenter and its list header against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailEvaluateFragmentPresenterTest {

    static class Reviews implements ICourseDetailEvaluateFragmentView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CourseDetailEvaluateBean.DtoListBean> shown;
        int refreshed;

        public Context getContext() { return activity; }
        public void refresh() { refreshed++; }
        public void showData(List<CourseDetailEvaluateBean.DtoListBean> list) { shown = list; }
        public void toStopRefresh() { }
    }

    private Reviews view;
    private View head;
    private CourseDetailEvaluateFragmentPresenter presenter;

    @Before
    public void setUp() {
        TestServer.signIn("wangwu");
        view = new Reviews();
        // The header is inflated without a parent, against the view's own Activity.
        head = LayoutInflater.from(view.activity).inflate(R.layout.adapter_curriclassifievaluatetitle, null);
        presenter = new CourseDetailEvaluateFragmentPresenter(view);
        // This must run before submit, since submit clicks the button in this header.
        presenter.getAdapter(head);
    }

    private List<CourseDetailEvaluateBean.DtoListBean> load() {
        // Clearing shown first keeps a previous list from ending the wait early.
        view.shown = null;
        presenter.getData("102", "1", 1);
        TestServer.await(() -> view.shown != null);
        return view.shown;
    }

    private void submit(String text) {
        ((EditText) head.findViewById(R.id.adapter_cuuricl_txt)).setText(text);
        head.findViewById(R.id.adapter_cuuricl_commitbt).performClick();
    }

    @Test
    public void aFirstReviewNeedsStarsAndLockThem() {
        StarBarView stars = head.findViewById(R.id.adapter_cuuricl_starbarview);
        // The signed-in user starts with no reviews of course 102.
        assertEquals(0, load().size());
        submit("");
        // With no stars set, an empty submission is refused with the rating prompt.
        assertEquals("请先进行评分", ShadowToast.getTextOfLatestToast());

        stars.setStarMark(4);
        submit("讲得清楚");
        // refreshed counts accepted submissions, so the first one is awaited at one.
        TestServer.await(() -> view.refreshed == 1);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        List<CourseDetailEvaluateBean.DtoListBean> reviews = load();
        assertEquals("讲得清楚", reviews.get(0).content);
        assertEquals("王五", reviews.get(0).publisher);
        // The newest review comes first, with the signed-in user as publisher and the four stars
        // as its score.
        assertEquals(4, reviews.get(0).courseScore);

        // rated: the stars stay as they are and a review needs text
        long now = SystemClock.uptimeMillis();
        // Once a rating is given, a touch on the star bar no longer changes the mark.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(4, (int) stars.getStarMark());
        submit("");
        // With the stars already set, an empty submission now gets the content prompt instead.
        assertEquals("请输入评价的内容", ShadowToast.getTextOfLatestToast());
        submit("第二次评价");
        TestServer.await(() -> view.refreshed == 2);
        // A second review by the same user is accepted, so the list holds two.
        assertTrue(load().size() == 2);
    }
}
