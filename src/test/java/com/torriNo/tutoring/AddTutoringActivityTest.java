/*
 * Signs a user in and adds a user id to the same preferences. It types a name and leaves with
 * back, then reopens the screen to find the name kept as a draft. The theme picker is answered
 * directly with a result, date and content are filled in, and the record is sent. A further open
 * shows an empty form, and the list of type 3 shows the new record with the picked theme and name.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new tutoring record: kept as a draft when left, sent with the picked theme, then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTutoringActivityTest {

    private static AddTutoringActivity open() {
        return Robolectric.buildActivity(AddTutoringActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void keepsADraftThenSendsTheRecord() {
        TestServer.signIn("wangwu");
        // Mode 0 is the value of Context.MODE_PRIVATE, so this is the same file the token went to.
        RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", 0).edit().putString("userId", "10003").commit();
        AddTutoringActivity first = open();
        ((EditText) first.findViewById(R.id.et_trainname)).setText("赵六");
        // Leaving through back is the path that keeps the draft; the next open reads it back.
        first.onBackPressed();

        AddTutoringActivity activity = open();
        assertEquals("赵六", text(activity, R.id.et_trainname));
        activity.findViewById(R.id.tv_theme).performClick();
        // The theme click starts a picker; the test captures that intent and answers it with
        // RESULT_OK and the two extras instead of running the picker.
        Intent themes = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(themes, Activity.RESULT_OK,
                new Intent().putExtra("themeName", "新品介绍").putExtra("themeId", "11"));
        assertEquals("新品介绍", text(activity, R.id.tv_theme));
        ((EditText) activity.findViewById(R.id.et_traindate)).setText("2026-04-01");
        ((EditText) activity.findViewById(R.id.et_nowcontent)).setText("讲解清楚");
        activity.findViewById(R.id.btn_right).performClick();
        // Sending completes through a server callback; the activity finishes on success.
        TestServer.await(activity::isFinishing);
        // A fresh screen after a successful send shows an empty name, so the draft was cleared by
        // the send.
        assertEquals("", text(open(), R.id.et_trainname));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), TutoringListActivity.class).putExtra("type", 3);
        TutoringListActivity list = Robolectric.buildActivity(TutoringListActivity.class, mine).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // Rows load asynchronously, so this polls until at least one exists before row 0 is
        // inflated.
        TestServer.await(() -> MClassActivityTest.rows(rows).getCount() > 0);
        View row = MClassActivityTest.rows(rows).getView(0, null, rows);
        assertEquals("新品介绍", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The coach field prefixes the name with a fixed label.
        assertEquals("被辅导者姓名：赵六", ((TextView) row.findViewById(R.id.tv_coach)).getText().toString());
    }
}
