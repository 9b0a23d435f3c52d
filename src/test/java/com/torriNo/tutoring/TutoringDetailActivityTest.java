/*
 * The helper opens a record by id and waits until its theme text is set, which marks the load as
 * done. One test checks the name, the date and the single photo, whose click starts the pager with
 * the photo URL. The other rates and comments on record 7002. It then reopens the record to see
 * one comment and a visible rating row.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A tutoring record: its fields and photos, and the coached user's comment and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class TutoringDetailActivityTest {

    /**
     * Each call signs in again, which stores a fresh token before the activity is built.
     */
    private static TutoringDetailActivity open(String id) {
        TestServer.signIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutoringDetailActivity.class)
                .putExtra("tutoringId", id).putExtra("type", 1).putExtra("write", 1);
        TutoringDetailActivity activity = Robolectric.buildActivity(TutoringDetailActivity.class, intent).setup().get();
        TextView theme = activity.findViewById(R.id.tv_theme);
        // Theme text stays empty until the record arrives, so a non-empty theme marks the load as
        // complete.
        TestServer.await(() -> theme.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheRecordAndItsPhotos() {
        TutoringDetailActivity activity = open("7001");
        assertEquals("王五", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2026-03-02", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        LinearLayout photos = activity.findViewById(R.id.ll_photo_better);
        // One child view per photo in this record.
        assertEquals(1, photos.getChildCount());

        photos.getChildAt(0).performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The URL is the server base plus the upload path, the same one ImagePagerActivityTest
        // loads.
        assertEquals(TestServer.get().baseUrl() + "upload/tutoring/7001-1.png",
                ((ArrayList<?>) pager.getSerializableExtra("image_urls")).get(0));
    }

    @Test
    public void theCoachedUserCommentsAndRates() {
        TutoringDetailActivity activity = open("7002");
        ((RatingBar) activity.findViewById(R.id.pingfen)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("收到，下周改进");
        // Submitting sends the rating and the comment; the activity finishes once the server
        // accepts them.
        activity.findViewById(R.id.ibtn_submit).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());

        // A second open loads the record again. Because one server serves every test in the JVM,
        // the comment stored above is now returned with it.
        TutoringDetailActivity again = open("7002");
        LinearLayout comments = again.findViewById(R.id.ll_comment_list);
        assertEquals(1, comments.getChildCount());
        // The rating row is visible after the record has been rated.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_ratingbr).getVisibility());
    }
}
