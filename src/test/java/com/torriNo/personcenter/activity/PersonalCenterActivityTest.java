/*
 * Signs a seeded user in, builds the main activity group, then builds the personal center on top
 * of it. It polls until the account row shows the expected name and balance, then checks the third
 * figure. Pressing exit must empty the stored token, start the login screen and finish both
 * activities. The main group is built first, so it exists when its finishing is checked after
 * logout.
 */
package com.torriNo.personcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.main.MainActivityGroup;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal center: the user's name and money, and logging out (which also closes the main
 * screen under it), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private static String text(ListView list, int id) {
        // A ListView with header views numbers the headers as positions, so position
        // getHeaderViewsCount() is the first data row; with one header it is position 1.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersAccountAndLoggingOut() {
        // The token goes into the "TorriNo" preferences before the activity is built.
        TestServer.signIn("lisi");
        MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Name and balance arrive through main-thread callbacks, so the looper is idled until both
        // match. Only then is the third field checked.
        TestServer.await(() -> "李四".equals(text(list, R.id.frm_me_name)) && "3.76".equals(text(list, R.id.feature_drawable_num)));
        assertEquals("12.50", text(list, R.id.count));

        activity.findViewById(R.id.rl_exit).performClick();
        TestServer.await(() -> activity.isFinishing());
        // The token key is overwritten with an empty string, not removed; a null read would mean
        // it was deleted.
        assertEquals("", activity.getSharedPreferences("TorriNo", Context.MODE_PRIVATE).getString("access_token", null));
        assertEquals("com.torriNo.main.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
