/*
 * Opens the tutoring home as a signed-in user and waits for the superior-record button to get its
 * text. It then checks both unread counts. The reminder dialog's view button must start the record
 * list with type 1.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tutoring home: the unread counts, and the reminder that leads to the records.
 */
@RunWith(RobolectricTestRunner.class)
public class TutoringActivityTest {

    @Test
    public void countsUnreadRecordsAndLeadsToThem() {
        TestServer.signIn("lisi");
        TutoringActivity activity = Robolectric.buildActivity(TutoringActivity.class).setup().get();
        Button superior = activity.findViewById(R.id.btn_superior);
        // Both counts come from one server reply, so a non-empty superior label means the
        // subordinate label is set too.
        TestServer.await(() -> superior.getText().length() > 0);
        assertEquals("您有1条来自上级经理的辅导记录", superior.getText().toString());
        assertEquals("您有0条来自下属的评论", ((Button) activity.findViewById(R.id.btn_subordinate)).getText().toString());

        // The reminder is the latest alert dialog created while the screen was built.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        reminder.findViewById(R.id.btn_view_turoring_submit).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutoringListActivity.class.getName(), list.getComponent().getClassName());
        // Type 1 is the same type that TutoringListActivityTest uses for the superior's records.
        assertEquals(1, list.getIntExtra("type", 0));
    }
}
