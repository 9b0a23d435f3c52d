package com.torriNo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the server stand-in on this machine, then the app as its host starts it under Robolectric
 * (CustomApplication and the launcher activity of the manifest), printing the texts the first screen shows.
 * With -Duser=NAME -Dpassword=PASSWORD it signs in through LoginActivity as a user would and prints what
 * MainActivityGroup's home tab shows. Run by name only: mvn -B test -Dtest=Start [-Duser=.. -Dpassword=..].
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + TestServer.get().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
            screen = open(screen);
        }
        print(screen, screen.getWindow().getDecorView());

        String user = System.getProperty("user");
        if (user == null || user.isEmpty() || !(screen instanceof LoginActivity)) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) screen.findViewById(R.id.et_pass_word)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.ibtn_login).performClick();
        final Activity login = screen;
        TestServer.await(() -> login.isFinishing()
                || shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > 0);
        if (!login.isFinishing()) {
            System.out.println("Sign-in refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        final MainActivityGroup group = (MainActivityGroup) open(login);
        final HomeActivity home = (HomeActivity) group.getLocalActivityManager().getCurrentActivity();
        final ViewGroup courses = home.findViewById(R.id.ll_xx_course);
        TestServer.await(() -> courses.getChildCount() > 0);
        long ticker = System.currentTimeMillis() + 3500;   // the ranking ticker shows its first line after 3 s
        TestServer.await(() -> System.currentTimeMillis() > ticker);
        print(group, group.getWindow().getDecorView());
    }

    /** Opens the activity that the given one started, as the system would (past a permission request). */
    private static Activity open(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void print(Activity screen, View root) {
        System.out.println("---- " + screen.getClass().getSimpleName()
                + (screen instanceof MainActivityGroup ? " (home tab)" : "") + " shows:");
        texts(root);
        System.out.println("----");
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
