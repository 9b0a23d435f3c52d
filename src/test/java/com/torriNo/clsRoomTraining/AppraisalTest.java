/*
 * appraise() waits for the training list to load, taps the appraisal button of plan 103's row,
 * waits for the screen that tap starts, and returns its intent. The test opens CourseAssesActivity
 * with that intent, checks the stored rating, enters a new rating and review, and submits. It then
 * calls appraise() again on the same list screen, so the saved values must come back from the
 * server.
 */
package com.torriNo.clsRoomTraining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.renrelin.frame.components.RefreshListView;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.AssesDetailModel;
import com.torriNo.clsRoomTraining.models.ClsRoomTrainingModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rating a plan: the mobile course's appraisal button opens the appraisal with what was saved,
 * and a new rating is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraisalTest {

    @Before
    public void setUp() {
        TestServer.get();
        // Signing in comes before any screen is built, so the list loads that user's plans.
        TestServer.signIn("zhangsan");
    }

    private static Intent appraise(ClsRoomTrainingActivity screen) {
        RefreshListView list = screen.findViewById(R.id.list_view);
        // The list is considered loaded once it holds more than two entries.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ClsRoomTrainingModel && "103".equals(((ClsRoomTrainingModel) item).getAppMasterPlanId())) {
                // getView builds a row for plan 103 even if it is off screen, and that row's
                // button starts the appraisal.
                adapter.getView(i, null, list).findViewById(R.id.btn_move_course_appraise).performClick();
            }
        }
        // peekNextStartedActivity leaves the intent in place and getNextStartedActivity takes it,
        // so the second call to appraise sees only the newly started screen.
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aPlanIsRatedAndTheRatingKept() {
        ClsRoomTrainingActivity screen = Robolectric.buildActivity(ClsRoomTrainingActivity.class).setup().get();
        Intent intent = appraise(screen);
        // The star value travels as a string, so a rating of 4 arrives as "4.0".
        assertEquals("4.0", ((AssesDetailModel) intent.getSerializableExtra("model")).getStar());

        CourseAssesActivity rate = Robolectric.buildActivity(CourseAssesActivity.class, intent).setup().get();
        // A delta of 0 requires the rating bar to show exactly the saved 4.
        assertEquals(4f, ((RatingBar) rate.findViewById(R.id.rab_grade)).getRating(), 0);
        ((RatingBar) rate.findViewById(R.id.rab_grade)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_teacher_review)).setText("再多一些练习");
        rate.findViewById(R.id.btn_course_assess_submit).performClick();
        // The screen finishing after submit is the sign that the save has answered.
        TestServer.await(rate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        AssesDetailModel saved = (AssesDetailModel) appraise(screen).getSerializableExtra("model");
        assertEquals("5.0", saved.getStar());
        assertEquals("再多一些练习", saved.getSuggest());
    }
}
