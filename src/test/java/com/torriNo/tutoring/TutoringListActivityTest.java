/*
 * Opens the list with type 1 as a signed-in user and waits for exactly two rows. It checks the
 * second row's theme and date label. Clicking that row must start the detail screen for record
 * 7001 with the same type.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
 * Tutoring records: those of the user's superior, newest first, each opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TutoringListActivityTest {

    @Test
    public void listsTheSuperiorsRecordsAndOpensOne() {
        TestServer.signIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutoringListActivity.class).putExtra("type", 1);
        TutoringListActivity activity = Robolectric.buildActivity(TutoringListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Polling for exactly two rows also catches extra rows, not only missing ones.
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 2);

        View row = MClassActivityTest.rows(list).getView(1, null, list);
        assertEquals("新品介绍", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The expected label ends with a space, which is part of the text the row builds.
        assertEquals("辅导/培训日期：2026-03-02 ", ((TextView) row.findViewById(R.id.tv_train_time)).getText().toString());
        // llt_all is the row's click target; clicking it starts the detail screen.
        row.findViewById(R.id.llt_all).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutoringDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("tutoringId"));
        // The list passes its own type on to the detail screen.
        assertEquals(1, detail.getIntExtra("type", 0));
    }
}
