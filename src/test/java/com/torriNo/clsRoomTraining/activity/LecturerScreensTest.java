/*
 * Signed in as a lecturer, follows the screens the way each one starts the next. The session list
 * starts the QR-code screen and the homework screen for plan 101, and the homework screen starts
 * the paper picker; each is built from the Intent the one before it recorded. The homework screen
 * shows the papers and courses already set, and the paper picker must tick exactly those. The
 * lecturer picker receives the chosen names and ids as comma-terminated strings, and it must tick
 * and return only those ids, even when one id is a suffix of another.
 */
package com.torriNo.clsRoomTraining.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lecturer's screens as the app joins them: the session list opens a
 * session's QR code and its homework, which shows what was set and hands it to the paper picker ticked;
 * the lecturer picker ticks exactly the lecturers already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class LecturerScreensTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("zhangsan");
    }

    /**
     * Linear search by plan id, returning -1 when the plan is absent; the wait below checks for >=
     * 0 before getView is called.
     */
    private static int rowOf(ListAdapter adapter, long planId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((LectureListBean) adapter.getItem(i)).appMasterPlanId == planId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aSessionShowsItsQrCodeAndItsHomeworkWhichThePickerTicks() {
        LectureListActivity list = Robolectric.buildActivity(LectureListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_class);
        TestServer.await(() -> rows.getAdapter() != null && rowOf(rows.getAdapter(), 101) >= 0);
        // The row is inflated fresh from the adapter, and its buttons' clicks are recorded as
        // activities started by the list screen.
        View row = rows.getAdapter().getView(rowOf(rows.getAdapter(), 101), null, rows);
        assertEquals("高效沟通第一期", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.btn_check_code).performClick();
        CheckEwCodeActivity code = Robolectric.buildActivity(CheckEwCodeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ImageView qr = code.findViewById(R.id.ig_code);
        // The QR image is generated or loaded asynchronously, so the drawable is awaited before
        // the session number is checked.
        TestServer.await(() -> qr.getDrawable() != null);
        assertEquals("授课场次编号：KT0101", ((TextView) code.findViewById(R.id.lectures)).getText().toString());

        row.findViewById(R.id.btn_job_management).performClick();
        Intent homework = shadowOf(list).getNextStartedActivity();
        // The plan id is passed as a String extra, not as the long that the list item holds.
        assertEquals("101", homework.getStringExtra("appMasterPlanId"));

        JobSettingActivity job = Robolectric.buildActivity(JobSettingActivity.class, homework).setup().get();
        TextView papers = job.findViewById(R.id.tv_choose_paper);
        TestServer.await(() -> papers.getText().length() > 0);
        // The homework screen joins names with commas and no trailing comma; the picker check
        // below uses the test's own trailing-comma join.
        assertEquals("课前测验,课后测验", papers.getText().toString());
        assertEquals("跨部门沟通技巧,高效团队管理", ((TextView) job.findViewById(R.id.tv_choose)).getText().toString());

        job.findViewById(R.id.rl_field_name).performClick();
        Intent pick = shadowOf(job).getNextStartedActivity();
        ChooseQuestionActivity picker = Robolectric.buildActivity(ChooseQuestionActivity.class, pick).setup().get();
        LinearLayout choices = picker.findViewById(R.id.ll_class);
        // All four papers must be listed before the ticks are counted, and only the two already
        // set may be ticked.
        TestServer.await(() -> choices.getChildCount() == 4);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < choices.getChildCount(); i++) {
            View choice = choices.getChildAt(i);
            if (((CheckBox) choice.findViewById(R.id.cbox)).isChecked()) {
                ticked.append(((TextView) choice.findViewById(R.id.tv_class)).getText()).append(',');
            }
        }
        assertEquals("课前测验,课后测验,", ticked.toString());
        job.clearData();
    }

    /** The lecturer picker opened with 周敏 (id 15) chosen, its first ten lecturers listed. */
    private static ChooseLectureActivity pickerWithZhouMinChosen() {
        // Names and ids are comma-terminated lists in the same order, so "15," holds id 15 alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLectureActivity.class)
                .putExtra("mLecture", "周敏,").putExtra("mLectureId", "15,");
        ChooseLectureActivity picker = Robolectric.buildActivity(ChooseLectureActivity.class, intent).setup().get();
        ListView rows = picker.findViewById(R.id.lv_class);
        // Exactly ten rows mark the first page as loaded.
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        return picker;
    }

    @Test
    public void theLecturerPickerTicksOnlyTheLecturersChosen() {
        ChooseLectureActivity picker = pickerWithZhouMinChosen();
        ListView rows = picker.findViewById(R.id.lv_class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            LectureBean lecturer = (LectureBean) rows.getAdapter().getItem(i);
            // A row is ticked exactly when its id is 15, and the lecturer's name is the assertion
            // message, so a failure names the row.
            assertEquals(lecturer.lname, lecturer.id == 15, lecturer.ischekc);
        }
        picker.findViewById(R.id.btn_sure).performClick();
        // Confirming without changes returns the chosen ids exactly as they were passed in.
        assertEquals("15,", shadowOf(picker).getResultIntent().getStringExtra("mLectureId"));
    }

    @Test
    public void aLecturerWhoseIdEndsAnotherChosenIdIsAddedAndRemovedAlone() {
        ChooseLectureActivity picker = pickerWithZhouMinChosen();
        ListView rows = picker.findViewById(R.id.lv_class);
        // The loop keeps the last row with id 5; if none exists, row stays -1 and getView below
        // fails.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((LectureBean) rows.getAdapter().getItem(i)).id == 5) {
                row = i;
            }
        }
        CheckBox box = rows.getAdapter().getView(row, null, rows).findViewById(R.id.cbox);
        // Id 5's entry "5," also occurs inside "15,", so ticking it must append it, giving
        // "15,5,", and unticking must drop only that entry while 15 and its name stay.
        box.performClick();
        // The picker's public fields are read directly to see the lists between the two clicks.
        assertEquals("15,5,", picker.mLectureId);
        assertEquals("周敏,张三,", picker.mLecture);
        box.performClick();
        picker.findViewById(R.id.btn_sure).performClick();
        assertEquals("15,", shadowOf(picker).getResultIntent().getStringExtra("mLectureId"));
        assertEquals("周敏,", shadowOf(picker).getResultIntent().getStringExtra("mLecture"));
    }
}
