/*
 * Opens the course list screens with the extras the home page passes and checks their rows,
 * paging, banner and red packet dialog against TestServer. The static rows helper idles the main
 * looper and counts only data rows, and other test classes reuse it for any ListView. courses
 * waits for both the banner dots and the list, so no load is still pending when a test acts.
 * Paging is driven by touch events on the refresh layout. A failed page comes from pointing
 * AppConfig.baseURL at an unreachable address; TestServer.get is then called before the retry.
 */
package com.torriNo.curriculum.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The course lists: recommended and new courses with the banner and the rows' red packets, and
 * the courses of a category, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListScreensTest {

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
    }

    /**
     * Idling first runs posted work so the adapter reflects replies already handled. A list with
     * no adapter yet counts as zero, and header and footer views are subtracted so only data rows
     * count.
     */
    public static int rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The course list screen as the home page opens it. */
    private static CurriculumActivity open(int dataType, String title) {
        // dataType picks the list the screen loads; these tests use 1 for recommended courses and
        // 3 for new courses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumActivity.class)
                .putExtra("dataType", dataType).putExtra("title", title);
        return Robolectric.buildActivity(CurriculumActivity.class, intent).setup().get();
    }

    /** The course list once the screen's loads are in: its page of courses and the banner's three dots. */
    private static ListView courses(CurriculumActivity activity, int count) {
        LinearLayout dots = activity.findViewById(R.id.ll_tab_detail_point_group);
        // The list is looked up again inside the wait because it may not exist until the screen
        // has built it. count is a minimum, so a longer page still passes.
        TestServer.await(() -> dots.getChildCount() == 3 && activity.findViewById(R.id.lvw_list) != null
                && rows(activity.findViewById(R.id.lvw_list)) >= count);
        return activity.findViewById(R.id.lvw_list);
    }

    @Test
    public void recommendedCoursesWithTheBanner() {
        CurriculumActivity activity = open(1, "推荐课程");
        // courses() has waited for the banner's three dots too
        ListView list = courses(activity, 10);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ll_parent).performClick();
        // The first row's ll_parent starts the course detail for course 101.
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
    }

    /** Pulls the list up past its last row, as the user asks for the next page. */
    private static void loadMore(CurriculumActivity activity) {
        ListView list = activity.findViewById(R.id.lvw_list);
        // Selecting the last row puts the list at its bottom, where an upward pull asks for the
        // next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Down at y=150, moves to 100 and then 20, and up at 20: a 130-pixel upward drag at x=10,
        // with every event stamped with the same time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            activity.findViewById(R.id.refresh).dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        CurriculumActivity activity = open(1, "推荐课程");
        ListView list = courses(activity, 10);
        // The toast count is taken before the failure, so only a new toast ends the wait.
        int toasts = ShadowToast.shownToastCount();
        // Port 1 on the loopback address refuses connections, so the page-two request fails.
        AppConfig.baseURL = "http://127.0.0.1:1/";
        loadMore(activity);
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);

        TestServer.get();
        loadMore(activity);
        // The list grows from 10 to 12 rows, which shows the retry asked for the same second page
        // and not a third.
        TestServer.await(() -> rows(list) == 12);
    }

    @Test
    public void theSeriesButtonShowsTheSeriesCourses() {
        CurriculumActivity activity = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
        // The second button moves the pager to index 1, whose list shows three series courses.
        activity.findViewById(R.id.adapter_curricalssifi_rb2).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.content_view_pager)).getCurrentItem());
        assertEquals(3, rows(activity.findViewById(R.id.list_view)));
        // the screen's loads end within the test: a reply that came after it would reach the next one
        courses(activity, 1);
    }

    @Test
    public void aRowsRedPacketOpensTheDialog() {
        CurriculumActivity activity = open(3, "近期新课");
        // At least nine rows are awaited so that row 3 exists. Row 0 has its red packet icon GONE,
        // while row 3's icon is clickable.
        ListView list = courses(activity, 9);
        View row = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ig_red1).getVisibility());
        row.findViewById(R.id.ig_red1).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        // The dialog's message names the course of the row whose packet was clicked.
        assertEquals("新员工入职必修", ((TextView) packet.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void theCoursesOfACategoryOnce() {
        CurriClassificationActivity activity = Robolectric.buildActivity(CurriClassificationActivity.class).setup().get();
        RadioGroup categories = activity.findViewById(R.id.act_curriclassfi_rg);
        TextView total = activity.findViewById(R.id.totle_num);
        // Both the three category buttons and the total of five must be in before the list is
        // counted.
        TestServer.await(() -> categories.getChildCount() == 3 && "共5个内容".equals(total.getText().toString()));
        ListView list = activity.findViewById(R.id.act_search_listview);
        assertEquals(5, rows(list));

        // The third category narrows the list to two, and the total text and the row count agree.
        categories.getChildAt(2).performClick();
        TestServer.await(() -> "共2个内容".equals(total.getText().toString()));
        assertEquals(2, rows(list));

        // Returning to the second category restores five; a keyword then filters within it, down
        // to two.
        categories.getChildAt(1).performClick();
        TestServer.await(() -> "共5个内容".equals(total.getText().toString()));
        EditText search = activity.findViewById(R.id.searchEditText);
        search.setText("Excel");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> "共2个内容".equals(total.getText().toString()) && rows(list) == 2);
    }
}
