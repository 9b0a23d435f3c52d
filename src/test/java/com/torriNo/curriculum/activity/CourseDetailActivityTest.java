/*
 * Opens CourseDetailActivity for a course id and checks what its three pages and bottom button
 * show as TestServer's replies arrive. open waits until the title bar shows the course name, so
 * later steps can assume the course has loaded. Two helpers reach views that findViewById cannot
 * single out: own reads a field of the activity by reflection, and onPage searches the ViewPager's
 * children after idling the main looper. Clicks are followed through the intents they start or the
 * dialogs Robolectric records.
 */
package com.torriNo.curriculum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * A course's detail page: the course, its steps and recommendations (and their "more"), the exam
 * of a step, the red packet, the certificate, the catalog and the collect icon, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Set by open; each test opens one course before it uses the helpers.
     */
    private CourseDetailActivity activity;

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
    }

    private void open(String courseId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title_bar);
        // The title text showing the course name is the test's sign that the detail has been
        // applied.
        TestServer.await(() -> name.equals(title.getText().toString()));
    }

    /** The activity's own view of that name (the intro page has views of the same ids). */
    private <V> V own(String field) throws Exception {
        // Reads the private field by name. A renamed field fails with NoSuchFieldException, and
        // the unchecked cast is only checked where the result is used.
        Field f = CourseDetailActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (V) f.get(activity);
    }

    /** The view of that id on one of the three pages. */
    private <V extends View> V onPage(int id) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Idling lets the pager create its pages before their children are searched. The first
        // page holding the id is the one returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            V v = pager.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Thrown as an AssertionError so that a missing view fails the test, not errors it.
        throw new AssertionError("no such view on the pages");
    }

    @Test
    public void theCourseItsStepsAndTheExamOfAStep() throws Exception {
        open("101", "高效团队管理");
        LinearLayout steps = activity.findViewById(R.id.act_cur_ll);
        // Course 101 has three steps, laid out as children of act_cur_ll.
        assertEquals(3, steps.getChildCount());
        LinearLayout recommended = own("ll_ms_course");
        // Recommendations load separately from the course, so their count is awaited, not asserted
        // at once.
        TestServer.await(() -> recommended.getChildCount() == 10);
        // the list's "more" opens the recommended courses, as the home page's does
        ((View) own("reMoreIv")).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurriculumActivity.class.getName(), more.getComponent().getClassName());
        // dataType 1 and this title are what CourseListScreensTest uses to open the recommended
        // list.
        assertEquals(1, more.getIntExtra("dataType", 0));
        assertEquals("推荐课程", more.getStringExtra("title"));

        // The third step's exam allows three attempts, of which two are used.
        steps.getChildAt(2).performClick();
        TextView attempts = activity.findViewById(R.id.tv_exam_can_number);
        TestServer.await(() -> "可考次数: 3次(已考2次)".equals(attempts.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exam).getVisibility());

        activity.findViewById(R.id.act_cur_bt).performClick();
        // The exam page's address is built from the server's base URL and the course id.
        assertEquals(TestServer.get().baseUrl() + "h5/exam/index.html?courseId=101",
                shadowOf(activity).getNextStartedActivity().getExtras().getString("url"));
    }

    @Test
    public void theRedPacketIsTakenOnceAndTheCertificateShowsTheEndDate() {
        open("109", "新员工入职必修");
        View banner = activity.findViewById(R.id.rlt_red);
        // Course 109 shows the red packet banner before the packet is taken.
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.ig_red1).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.checkBox) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        ((CheckBox) packet.findViewById(R.id.checkBox)).setChecked(true);
        // With the box checked, the avatar click claims the packet. The wait needs both the amount
        // 1.88 and the banner gone, so the dialog and the page must both reflect the claim.
        packet.findViewById(R.id.iv_avatar).performClick();
        TextView money = packet.findViewById(R.id.tv_money);
        TestServer.await(() -> "1.88".equals(money.getText().toString()) && banner.getVisibility() == View.GONE);

        TextView button = activity.findViewById(R.id.act_cur_bt);
        // After the claim the bottom button carries the certificate label. Its dialog's time text
        // includes the end date.
        assertEquals("查看证书", button.getText().toString());
        button.performClick();
        TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.tv_time);
        assertTrue(time.getText().toString().contains("2024-06-20"));
    }

    @Test
    public void catalogItemsOpenTheirPagesAndTheCourseIsCollected() {
        open("101", "高效团队管理");
        ListView catalog = onPage(R.id.list_view);
        // The catalog fills after its own reply, and at least four entries are needed so position
        // 4 can be clicked.
        TestServer.await(() -> catalog.getAdapter() != null && catalog.getAdapter().getCount() >= 4);
        // Position 2 opens a video whose address is built from the base URL. Position 4 opens the
        // course's exam page with type=exam.
        catalog.performItemClick(null, 2, 2);
        assertEquals(TestServer.get().baseUrl() + "media/101-1.mp4", shadowOf(activity).getNextStartedActivity().getExtras().getString("url"));
        catalog.performItemClick(null, 4, 4);
        assertEquals(TestServer.get().baseUrl() + "h5/exam/index.html?courseId=101&type=exam",
                shadowOf(activity).getNextStartedActivity().getExtras().getString("url"));

        ImageView collect = onPage(R.id.iv_collect);
        collect.performClick();
        // The icon counts as collected once its drawable comes from the collect_on resource,
        // compared by resource id.
        TestServer.await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.mars_comm_ico_collect_on);
    }
}
