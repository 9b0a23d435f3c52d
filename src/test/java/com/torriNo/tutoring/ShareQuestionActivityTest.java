/*
 * Opens the share screen for record 7001 with the extras it reads. Clicking the theme row loads
 * the shareable themes into a popup, and the test expects two of them. Picking the first fills the
 * theme name. A short description triggers a confirmation dialog, and confirming posts the record.
 * The screen finishes with the success toast.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forwarding a tutoring record to the community: the share themes, then the post.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQuestionActivityTest {

    @Test
    public void postsTheRecordUnderAPickedTheme() {
        TestServer.signIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQuestionActivity.class)
                .putExtra("recordId", "7001").putExtra("shareIntro", "新品介绍")
                .putExtra("from", "TutoringDetailActivity").putExtra("shareImageUrl", "")
                .putExtra("tutoring_type", "1");
        ShareQuestionActivity activity = Robolectric.buildActivity(ShareQuestionActivity.class, intent).setup().get();

        // only the themes open to sharing are offered
        activity.findViewById(R.id.llt_theme).performClick();
        // The popup only appears once the themes have loaded, so its presence is the wait
        // condition.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow themes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = themes.getContentView().findViewById(R.id.lvw_list);
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick with a null view at position 0 runs the list's item listener as a tap
        // on the first theme.
        list.performItemClick(null, 0, 0);
        assertEquals("辅导案例", ((TextView) activity.findViewById(R.id.tvw_theme_name)).getText().toString());

        // a description under 50 characters asks before posting
        ((EditText) activity.findViewById(R.id.edt_content)).setText("新品介绍的辅导");
        activity.findViewById(R.id.btn_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog posts despite the short text; cancelling is not covered here.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing follows the server's reply, and the toast text is checked after it.
        TestServer.await(activity::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
