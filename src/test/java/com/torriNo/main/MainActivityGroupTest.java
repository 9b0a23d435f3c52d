package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The main screen of a signed-in user (zhangsan in stubs/data/main.json): its home tab is filled from the
 * server, and the counts of the study tasks, the messages and the activity box show on their badges.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {

    @Test
    public void theHomeTabShowsTheUsersHomePageAndBadges() {
        MainActivityGroup group = openTheHomeTab();
        HomeActivity home = (HomeActivity) group.getLocalActivityManager().getCurrentActivity();
        LinearLayout newCourses = home.findViewById(R.id.ll_xx_course);
        TextView studyCount = group.findViewById(R.id.tv_study_count);
        assertEquals(4, newCourses.getChildCount());
        assertEquals("Excel函数入门",
                ((TextView) newCourses.getChildAt(0).findViewById(R.id.item_task_curriculumtitle)).getText().toString());
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.ll_ms_course)).getChildCount());
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_home_icon)).getAdapter().getItemCount());
        // examCount 2 + taskMapCount 1 + taskCount 3 + unReadNum 1
        assertEquals("7", studyCount.getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_msg_count)).getText().toString());
    }

    /**
     * The main screen of zhangsan once its home tab's loads are in: the new courses, the study and
     * message badges, and the red dot that the activity box count (1) puts on the "mine" tab.
     */
    private static MainActivityGroup openTheHomeTab() {
        TestServer.signIn("zhangsan");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        Activity home = group.getLocalActivityManager().getCurrentActivity();
        View mineDot = ((ViewGroup) ((TabBar) group.findViewById(R.id.footer_layout)).getChildAt(8)).getChildAt(1);
        TestServer.await(() -> ((LinearLayout) home.findViewById(R.id.ll_xx_course)).getChildCount() > 0
                && group.findViewById(R.id.tv_study_count).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.tv_msg_count).getVisibility() == View.VISIBLE
                && mineDot.getVisibility() == View.VISIBLE);
        return group;
    }

    /** The app's own login-invalid broadcast logs out; the receiver is not open to other apps. */
    @Test
    public void onlyTheAppsOwnLoginInvalidBroadcastLogsOut() {
        // the home tab's loads end before the logout: a reply that came after the test would reach the next one
        MainActivityGroup group = openTheHomeTab();
        Application app = RuntimeEnvironment.getApplication();
        int flags = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("acton.login.invalid")) {
                flags = wrapper.flags;
            }
        }
        assertEquals(ContextCompat.RECEIVER_NOT_EXPORTED, flags & ContextCompat.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent("acton.login.invalid"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", app.getSharedPreferences("TorriNo", 0).getString("access_token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }
}
