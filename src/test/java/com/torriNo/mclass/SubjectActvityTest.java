/*
 * Takes a two-question exam for course 101. tick picks options on the question page being shown,
 * and the next button moves to the second page. Submitting starts the grade screen with the score
 * the server returns.
 */
package com.torriNo.mclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A course exam: the paper one question a page, the picks submitted, the stars shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectActvityTest {

    /**
     * Clicks the checkbox that the option adapter builds for the given zero-based position, within
     * the question page currently shown.
     */
    private static void tick(SubjectActvity activity, int option) {
        LinearLayout question = activity.findViewById(R.id.subject_question_ly);
        ListView options = question.findViewById(R.id.item_subject_option_list);
        ((CheckBox) options.getAdapter().getView(option, null, options)).performClick();
    }

    @Test
    public void answersEveryQuestionAndGetsThreeStars() {
        TestServer.signIn("lisi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActvity.class).putExtra("id", "101");
        SubjectActvity activity = Robolectric.buildActivity(SubjectActvity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.progress_total_size);
        // The paper loads from the server; the total label shows the question count once it is in.
        TestServer.await(() -> "共2题".equals(total.getText().toString()));

        tick(activity, 0);
        activity.findViewById(R.id.subject_next_btn).performClick();
        // Both options are ticked on the second question, after the single pick on the first.
        tick(activity, 0);
        tick(activity, 1);
        activity.findViewById(R.id.subject_submit_btn).performClick();
        // The submission is answered asynchronously. peek waits for the started activity without
        // taking it from the queue, so getNextStartedActivity can still return it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent grade = shadowOf(activity).getNextStartedActivity();
        assertEquals(MclassGradeActivity.class.getName(), grade.getComponent().getClassName());
        // The score extra defaults to -1 here, so a missing extra fails rather than passing as
        // zero.
        assertEquals(3, grade.getIntExtra("score", -1));
    }
}
