package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.mclass.MclassIntroActivity;

import com.torriNo.testsupport.TestServer;
import com.torriNo.tutoring.TutoringDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The launcher: without a stored token it opens the login, with one the main screen, also for a link of a kind
 * it has no screen for; a coaching link opens the record as its type tells; a course link opens the course
 * through the login without a stored token, and again once signed in; the service it starts notifies the reminders it polls.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashScreenActivityTest {

    @Test
    public void withoutATokenTheLauncherOpensTheLogin() {
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        // The launcher finishes itself once it has started the next screen.
        assertTrue(flash.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());

        // a link that the launcher opens itself once signed in hands the login no course id
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://shareCoach?id=7001&type=2"));
        flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        // No one is signed in here, and the coaching link has no kechengid parameter, so the login
        // intent carries no such extra.
        assertFalse(shadowOf(flash).getNextStartedActivity().hasExtra("kechengid"));
    }

    @Test
    public void withATokenItOpensTheMainScreenEvenForAnUnknownLink() {
        TestServer.signIn("lisi");
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        assertTrue(flash.isFinishing());
        assertEquals(MainActivityGroup.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://course?id=101"));
        // The "course" host with an id parameter is a kind the launcher has no screen for, yet it
        // still goes to the main screen.
        flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        assertTrue(flash.isFinishing());
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        // The link's Uri is passed on unchanged as the started intent's data.
        assertEquals(link.getData(), next.getData());
    }

    @Test
    public void aCoachingLinkOpensTheRecordAsItsTypeTells() {
        TestServer.signIn("zhangsan");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://shareCoach?id=7001&type=2"));
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        // The intent the launcher started is fed to TutoringDetailActivity, as the platform would
        // when launching it.
        TutoringDetailActivity record = Robolectric.buildActivity(TutoringDetailActivity.class,
                shadowOf(flash).getNextStartedActivity()).setup().get();
        TextView name = record.findViewById(R.id.tvw_login_name);
        // The record is fetched asynchronously, so the test waits until the name field has text.
        TestServer.await(() -> name.getText().length() > 0);
        // With type=2 in the link, the record shows the title asserted here above the name.
        assertEquals("被辅导/培训者姓名", ((TextView) record.findViewById(R.id.tv_name_title)).getText().toString());
        assertEquals("王五", name.getText().toString());
    }

    @Test
    public void aCourseLinkOpensTheCourseThroughTheLoginAndOnceSignedIn() {
        // Only the kechengid query parameter matters; the host "anything" is not a known kind.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://anything?kechengid=101"));
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        // The login is built from the launcher's intent, so it carries the course id extra.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(flash).getNextStartedActivity()).setup().get();
        LoginActivityTest.signIn(login, "lisi", "123456");
        TestServer.await(login::isFinishing);
        // After signing in, the login forwards to the main screen, which opens course 101.
        assertEquals("101", courseOpened(shadowOf(login).getNextStartedActivity()));

        // The sign-in above stored a token, so this launch goes straight to the main screen and
        // still opens the course.
        flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        assertEquals("101", courseOpened(shadowOf(flash).getNextStartedActivity()));
    }

    @Test
    public void aCourseLinkWithMoreParametersOpensTheCourseOfItsId() {
        // A further parameter follows kechengid; only kechengid's value, 101, is taken.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://anything?kechengid=101&from=share"));
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        // With no token, the login intent carries the id as the kechengid extra.
        assertEquals("101", shadowOf(flash).getNextStartedActivity().getStringExtra("kechengid"));

        TestServer.signIn("lisi");
        flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        assertEquals("101", courseOpened(shadowOf(flash).getNextStartedActivity()));
    }

    /** The service that an automatic login starts polls the reminder counts and notifies each kind. */
    @Test
    public void theStartedServiceNotifiesTheRemindersItPolls() {
        TestServer.signIn("zhangsan");
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, as the system would
        // after create.
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // destroy runs in finally so the service stops even if the await fails.
        try {
            TestServer.await(() -> shadowOf(notifications).size() == 2);
        } finally {
            service.destroy();
        }
        // The service posts under ids 10 and 9, one for each kind of reminder; the counts in the
        // texts come from the test data.
        assertEquals("您有1个下属的培训计划待查看", shadowOf(shadowOf(notifications).getNotification(10)).getContentText());
        assertEquals("您有2条新的培训通知", shadowOf(shadowOf(notifications).getNotification(9)).getContentText());
    }

    /** The id of the course that the main screen, started with this intent, opens. */
    private static String courseOpened(Intent main) {
        // The main screen, built from the forwarded intent, must start MclassIntroActivity first,
        // and its "id" extra is the course id returned.
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, main).setup().get();
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(MclassIntroActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }
}
