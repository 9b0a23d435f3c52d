/*
 * Runs IdentityActivity twice against the test server. First it is run from the agreement route,
 * where a name and an 18-digit number finish the screen with result 1 and update the static share
 * statuses on CustomApplication. Then it is run from the profile route, where the server refuses a
 * change while the identity is under review.
 */
package com.torriNo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.renrelin.frame.Config;
import com.torriNo.R;
import com.torriNo.main.CustomApplication;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The identity upload that the labour agreement asks for before a red packet: it signs the agreement
 * and puts the identity under review.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {

    @Test
    public void uploadingTheIdentitySignsTheAgreementAndWaitsForReview() {
        Config.context = RuntimeEnvironment.getApplication();
        TestServer.signIn("lisi");
        // agree true with flag share is the route the agreement takes; the id is left empty.
        Intent intent = new Intent().putExtra("agree", true).putExtra("flag", "share").putExtra("id", "");
        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_identity_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_identity_number)).setText("31010119920202234");
        // This number has 17 digits, one short of 18, so the submit stops at the length check with
        // a toast.
        activity.findViewById(R.id.btn_identity_submit).performClick();
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_identity_number)).setText("310101199202022345");
        // With 18 digits the upload goes to the server, and the screen finishes once the reply
        // comes.
        activity.findViewById(R.id.btn_identity_submit).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // The upload leaves the agreement status at 1 and the verify status at 0, the review
        // state, on the shared statics.
        assertEquals(1, CustomApplication.shareCourseAgreementStatus);
        assertEquals(0, CustomApplication.shareCourseUserVerifyStatus);

        // while it is under review it cannot be changed
        IdentityActivity again = Robolectric.buildActivity(IdentityActivity.class,
                new Intent().putExtra("flag", "changeuserinfo")).setup().get();
        ((EditText) again.findViewById(R.id.et_identity_name)).setText("李四");
        ((EditText) again.findViewById(R.id.et_identity_number)).setText("310101199202022345");
        // Flag changeuserinfo makes this a change, which the server refuses during review; the
        // refusal comes back as a toast, so the test waits for that text and the screen stays
        // open.
        again.findViewById(R.id.btn_identity_submit).performClick();
        TestServer.await(() -> "身份认证状态在审核中，不允许修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
