/*
 * Checks both sign-in screens against the test server: SignInActivity for classroom plan 101 and
 * MoveSignInActivity for mobile course 103. Each test builds the screen with a plan id and a type
 * or status extra, waits for the grid and the user's name, presses the sign button and polls the
 * count or the button text. The classroom button ends disabled after one sign-in, with RESULT_OK
 * set. The mobile button first turns into a sign-out button; pressing it again leaves it disabled.
 */
package com.torriNo.clsRoomTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.SignInModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in: to a classroom plan, once; to a mobile course that is on, and out again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("lisi");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aParticipantSignsInToAClassroomPlanOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("appMasterPlanId", "101").putExtra("courseType", "1");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.sign_grid);
        // The grid's adapter is read without a null check here, unlike the mobile test below,
        // which waits for it first.
        TestServer.await(() -> grid.getAdapter().getCount() == 1 && text(screen, R.id.sign_username).length() > 0);
        assertEquals("李四", text(screen, R.id.sign_username));
        // The signed-in count starts at "0", so the "1" awaited below comes from this sign-in
        // alone.
        assertEquals("0", text(screen, R.id.tv_sign_people));

        Button sign = screen.findViewById(R.id.sign_btn);
        sign.performClick();
        TestServer.await(() -> "1".equals(text(screen, R.id.tv_sign_people)));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // The result code is set even though the screen has not finished, so a caller sees the
        // sign-in when it returns.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The participant's grid entry records sign-in type "1" after the click.
        assertEquals("1", ((SignInModel.SignInObject) grid.getAdapter().getItem(0)).getSignInType());
    }

    @Test
    public void aParticipantSignsInToAMobileCourseAndOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveSignInActivity.class)
                .putExtra("appMasterPlanId", "103").putExtra("status", "1");
        MoveSignInActivity screen = Robolectric.buildActivity(MoveSignInActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.sign_grid);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && text(screen, R.id.sign_username).length() > 0);
        Button sign = screen.findViewById(R.id.sign_btn);
        sign.performClick();
        // The same button turns into the sign-out action after a successful sign-in, with the
        // count at "1".
        TestServer.await(() -> "退出".equals(sign.getText().toString()));
        assertEquals("1", text(screen, R.id.tv_sign_people));

        // Pressing it again signs out, and the button is then shown as signed in and disabled.
        sign.performClick();
        TestServer.await(() -> "已签到".equals(sign.getText().toString()));
        assertFalse(sign.isEnabled());
    }
}
