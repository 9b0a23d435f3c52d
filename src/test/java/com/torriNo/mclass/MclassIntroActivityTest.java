/*
 * Opens a course's intro screen with a course id for a signed-in user and checks what the server
 * data makes it show. The cases are a compulsory course with its fields, comments and enter
 * button, and an elective course that is enrolled in and then entered. A third case is an unknown
 * id, whose failed load must leave the share button harmless.
 */
package com.torriNo.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A course's intro: its fields and comments, enrolment in an elective course, then entering it.
 */
@RunWith(RobolectricTestRunner.class)
public class MclassIntroActivityTest {

    /**
     * Signs the user in before each build, so every test starts with a session; the id extra is
     * all the screen needs to load.
     */
    private static MclassIntroActivity open(String id) {
        TestServer.signIn("lisi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MclassIntroActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(MclassIntroActivity.class, intent).setup().get();
    }

    @Test
    public void showsACompulsoryCourseWithItsComments() {
        MclassIntroActivity activity = open("101");
        TextView number = activity.findViewById(R.id.tv_number);
        // The test waits on the comment count label alone, expecting the rest of the reply to be
        // shown by then.
        TestServer.await(() -> number.getText().length() > 0);
        assertEquals("销售沟通技巧", ((TextView) activity.findViewById(R.id.tv_cname)).getText().toString());
        assertEquals("是", ((TextView) activity.findViewById(R.id.tv_isAudit)).getText().toString());
        LinearLayout comments = activity.findViewById(R.id.intro_comment_list);
        assertEquals("案例很实用", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        // The count in the label must match the number of comment rows added to the layout.
        assertEquals("大家点评 ( " + comments.getChildCount() + " )", number.getText().toString());
        assertEquals("进入", ((Button) activity.findViewById(R.id.btn_mclass_status)).getText().toString());
    }

    @Test
    public void enrolsInAnElectiveCourseThenEntersIt() {
        MclassIntroActivity activity = open("102");
        Button status = activity.findViewById(R.id.btn_mclass_status);
        // An elective course the user has not joined shows the enrol label on the status button.
        TestServer.await(() -> "报名".equals(status.getText().toString()));

        status.performClick();
        // After a successful enrolment the same button switches to the enter label, and a second
        // tap starts the detail screen.
        TestServer.await(() -> "进入".equals(status.getText().toString()));
        assertEquals("报名成功!", ShadowToast.getTextOfLatestToast());

        status.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
        // The detail screen gets the loaded course name as well as its id.
        assertEquals("门店陈列规范", detail.getStringExtra("name"));
    }

    @Test
    public void aShareTapAfterAFailedLoadKeepsTheScreen() {
        MclassIntroActivity activity = open("999");
        // Id 999 is unknown to the server, which answers with a not-found message shown as a
        // toast.
        TestServer.await(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btn_right).performClick();
        // With no course loaded, tapping the share button must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
