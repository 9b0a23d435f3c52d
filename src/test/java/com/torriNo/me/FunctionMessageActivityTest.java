/*
 * Checks that FunctionMessageActivity, opened for a signed-in user, loads its notices from the
 * test server and marks an unread one with the new-notice icon.
 */
package com.torriNo.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelin.frame.Config;
import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Function notices (settings → 功能通知): the screen lists the notices of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionMessageActivityTest {

    @Test
    public void listsTheFunctionNotices() {
        // Config.context and the signed-in user are set before the activity is built, because the
        // list request starts during setup.
        Config.context = RuntimeEnvironment.getApplication();
        TestServer.signIn("lisi");
        FunctionMessageActivity activity = Robolectric.buildActivity(FunctionMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The adapter fills only after the reply, so the test waits for exactly two rows; index 1
        // is the second notice.
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 2);

        View row = MClassActivityTest.rows(list).getView(1, null, list);
        assertEquals("分享区支持视频", ((TextView) row.findViewById(R.id.tv_item_study_notify_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_study_notify_isnew).getVisibility());
    }
}
