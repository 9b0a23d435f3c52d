/*
 * Opens ExamRecordActivity as zhangsan and waits for the count header, the sign that the record
 * list has arrived. It then renders rows through the list's adapter. Row 0 shows its remaining and
 * used attempts, and its button starts a screen whose "url" extra is the server's start page for
 * exam 601. Row 2's button shows a toast instead.
 */
package com.torriNo.examrecord.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My exam records: the list, an exam opened from its card, and one that only a PC may take,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamRecordActivityTest {

    @Test
    public void theExamsAndTheirButtons() {
        TestServer.signIn("zhangsan");
        ExamRecordActivity activity = Robolectric.buildActivity(ExamRecordActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tvw_exam_num);
        // The header is set once the reply is bound, so after this wait the adapter holds all
        // three records.
        TestServer.await(() -> "共3门考试".equals(count.getText().toString()));
        ListView list = activity.findViewById(R.id.list_view);

        // getView with a null convertView inflates a fresh row, independent of what the ListView
        // has laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("可考次数: 3次(已考2次)", ((TextView) first.findViewById(R.id.tv_exam_can_number)).getText().toString());
        first.findViewById(R.id.btn_exam).performClick();
        // The url is the server's base URL plus the start page, with the exam's id as the examId
        // query parameter.
        assertEquals(TestServer.get().baseUrl() + "h5/exam/start.html?examId=601",
                shadowOf(activity).getNextStartedActivity().getExtras().getString("url"));

        // The third exam may only be taken on a PC, so its button shows the toast asserted below.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_exam).performClick();
        assertEquals("该考试只能在pc端进行", ShadowToast.getTextOfLatestToast());
    }
}
