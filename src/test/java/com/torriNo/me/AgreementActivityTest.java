/*
 * Drives the agreement screen through Robolectric in two ways: reached from a red-packet click in
 * the sharing area, and opened directly for the studyMap source. The first test follows each
 * started intent from the sharing area into AgreementActivity and on to IdentityActivity, then
 * feeds a result back so the agreement closes. The second ticks the box and taps sign, then waits
 * on the static CustomApplication.studyMapCourseAgreementStatus. It then asks the server's
 * agreement endpoint with the stored access token whether the signature was saved. Both tests use
 * helpers imported from SharingAreaActivityTest and TestServer.await for replies that arrive
 * later.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The labour agreement: a red packet of a user who has neither signed nor uploaded an identity
 * leads to it and on to the identity upload; an agreement without an identity check is signed at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void anUnverifiedUsersRedPacketLeadsThroughTheAgreementToTheIdentity() {
        Activity area = open(SharingAreaActivity.class, "wangwu", null);
        // Clicking the red-packet icon of the row that matches this text starts the agreement for
        // this user instead of a payout, which is what the next assertions check.
        row(area.findViewById(R.id.lvw_list), "开场先问").findViewById(R.id.ig_red1).performClick();
        // The start follows a network reply, so the test waits until a started intent is queued
        // rather than reading it at once.
        TestServer.await(() -> shadowOf(area).peekNextStartedActivity() != null);
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a new controller, so the agreement gets the same
        // extras the sharing area put in it.
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        View page = agreement.findViewById(R.id.layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog is up when the agreement opens. Its positive button is pressed and the main
        // looper idled so that the page layout is visible before the sign button is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        // With the checkbox clear, sign only shows a toast and starts nothing.
        agreement.findViewById(R.id.button2).performClick();
        assertEquals("请同意本协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) agreement.findViewById(R.id.checkBox2)).setChecked(true);
        agreement.findViewById(R.id.button2).performClick();
        // Once the box is ticked, sign hands on to the identity upload with flag share, and the
        // agreement stays open while that runs.
        Intent identity = shadowOf(agreement).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals("share", identity.getStringExtra("flag"));
        assertFalse(agreement.isFinishing());

        // the identity uploaded (IdentityActivityTest), the agreement closes
        shadowOf(agreement).receiveResult(identity, 1, null);
        // Delivering result code 1 for the identity request is what finishes the agreement; just
        // before it, the screen was asserted still open.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void anAgreementWithoutIdentityCheckIsSignedAtOnce() throws Exception {
        // The status is a static shared by every test in the process, so it is reset to 0 first; a
        // 1 left by another test would let the wait below pass at once.
        CustomApplication.studyMapCourseAgreementStatus = 0;
        Intent intent = new Intent().putExtra("flag", "studyMap").putExtra("id", "");
        Activity agreement = open(AgreementActivity.class, "lisi", intent);
        ((CheckBox) agreement.findViewById(R.id.checkBox2)).setChecked(true);
        agreement.findViewById(R.id.button2).performClick();
        // Signing goes over the network, so the screen is still open right after the click.
        assertFalse(agreement.isFinishing());
        // The static turns 1 when the reply arrives; only after that is the screen finished with
        // result code 1.
        TestServer.await(() -> CustomApplication.studyMapCourseAgreementStatus == 1);
        assertTrue(agreement.isFinishing());
        assertEquals(1, shadowOf(agreement).getResultCode());

        // The access token kept in the TorriNo preferences is read back to query the server
        // directly, showing the signature was stored there and not only in the static.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", 0).getString("access_token", "");
        try (InputStream in = new URL(AppConfig.baseURL + "api/agreement/workAgreement?sourceType=studyMap&token="
                + token).openStream()) {
            // A plain substring test on the JSON reply, so the field must appear as written, with
            // value 1 and no space after the colon.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"agreementStatus\":1"));
        }
    }
}
