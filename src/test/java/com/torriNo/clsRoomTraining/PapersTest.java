/*
 * Runs the paper screens against the test server: SubjectActvity for a homework paper and an essay
 * paper, MoveSubjectActvity for a chapter test, then both analysis report screens. Each screen is
 * built from an Intent carrying the ids and status a list screen would pass. paper_status "0"
 * opens a paper to answer and "1" opens it for review, so each test answers, submits, waits for
 * the activity to finish with RESULT_OK, then reopens the paper or a report to see the stored
 * result. tick() and question() read the current question page.
 */
package com.torriNo.clsRoomTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Papers: a homework paper answered, handed in and then shown with its score; a
 * chapter test answered, which the participant's and the lecturer's reports then count.
 */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {

    @Before
    public void setUp() {
        // The sign-in and the user id are set here, but each test builds its own screen with its
        // own extras.
        TestServer.get();
        TestServer.signIn("lisi");
        RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", Context.MODE_PRIVATE).edit()
                .putString("userId", "10002").commit();
    }

    /** Ticks the options (by index) of the question on screen. */
    private static void tick(Activity screen, int... options) {
        // Each option row is built fresh from the adapter and clicked itself, so ticking relies on
        // the row's own click handling, not on the ListView's item-click callback.
        ListView list = screen.findViewById(R.id.item_subject_option_list);
        for (int option : options) {
            list.getAdapter().getView(option, null, list).performClick();
        }
    }

    private static String question(Activity screen) {
        return ((TextView) screen.findViewById(R.id.item_subject_question_tv)).getText().toString();
    }

    /**
     * Homework 201 with paper 41 of type "3"; the status chooses answering ("0") or review ("1").
     * The test gives the screen window focus itself before waiting for the first question view.
     */
    private static SubjectActvity homework(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActvity.class)
                .putExtra("title_name", "课前作业").putExtra("work_id", "201").putExtra("paper_id", "41")
                .putExtra("paper_type", "3").putExtra("paper_status", status);
        SubjectActvity screen = Robolectric.buildActivity(SubjectActvity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);
        TestServer.await(() -> screen.findViewById(R.id.item_subject_question_tv) != null);
        return screen;
    }

    @Test
    public void aHomeworkPaperIsHandedInAndThenShowsItsScore() {
        SubjectActvity screen = homework("0");
        assertEquals("1. 沟通中最重要的是？", question(screen));
        // The first question takes one tick, the second takes two; the review's full score means
        // both answers, as ticked, were counted correct.
        tick(screen, 0);
        screen.findViewById(R.id.subject_next_btn).performClick();
        assertEquals("2. 以下哪些是有效反馈的特点？", question(screen));
        tick(screen, 0, 1);
        screen.findViewById(R.id.subject_submit_btn).performClick();
        // Submitting ends the screen, so isFinishing() is the signal that the server accepted the
        // answers.
        TestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        SubjectActvity review = homework("1");
        // The wait needs more than one character, so it ends only once a fuller score text has
        // been set.
        TestServer.await(() -> ((TextView) review.findViewById(R.id.subject_socre_text)).getText().length() > 1);
        assertEquals("100分", ((TextView) review.findViewById(R.id.subject_socre_text)).getText().toString());
    }

    @Test
    public void anEssayAnswerIsHandedInWithItsSpaces() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActvity.class)
                .putExtra("title_name", "满意度问卷").putExtra("work_id", "203").putExtra("paper_id", "44")
                .putExtra("paper_type", "2");
        // The same Intent is reused for the review; putExtra replaces paper_status, so both
        // screens open paper 44 of work 203.
        SubjectActvity screen = Robolectric.buildActivity(SubjectActvity.class, intent.putExtra("paper_status", "0")).setup().get();
        screen.onWindowFocusChanged(true);
        TestServer.await(() -> screen.findViewById(R.id.item_subject_answer_et) != null);
        ((EditText) screen.findViewById(R.id.item_subject_answer_et)).setText("多倾听 少争论");
        screen.findViewById(R.id.subject_submit_btn).performClick();
        TestServer.await(screen::isFinishing);

        SubjectActvity review = Robolectric.buildActivity(SubjectActvity.class, intent.putExtra("paper_status", "1")).setup().get();
        review.onWindowFocusChanged(true);
        TestServer.await(() -> review.findViewById(R.id.item_subject_answer_et) != null);
        // The space inside the answer must survive both the submission and the reload.
        assertEquals("多倾听 少争论", ((EditText) review.findViewById(R.id.item_subject_answer_et)).getText().toString());
    }

    @Test
    public void aChapterTestCountsInBothReports() {
        // Chapter test 43 in directory 501; isLecturer is passed as the string "false", and
        // test_status is "1" here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveSubjectActvity.class)
                .putExtra("isLecturer", "false").putExtra("directory_id", "501").putExtra("test_id", "43")
                .putExtra("test_status", "1").putExtra("test_type", "1").putExtra("title_name", "第一章 随堂测试");
        MoveSubjectActvity screen = Robolectric.buildActivity(MoveSubjectActvity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);
        TestServer.await(() -> screen.findViewById(R.id.item_subject_question_tv) != null);
        tick(screen, 0);
        screen.findViewById(R.id.subject_next_btn).performClick();
        // The next question is awaited before ticking it, so the tick lands on question 2 and not
        // on a page that is still loading.
        TestServer.await(() -> question(screen).startsWith("2."));
        tick(screen, 0);
        screen.findViewById(R.id.subject_submit_btn).performClick();
        TestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        Intent report = new Intent(RuntimeEnvironment.getApplication(), StudentAnalyzeReportActivity.class).putExtra("planId", "103");
        StudentAnalyzeReportActivity mine = Robolectric.buildActivity(StudentAnalyzeReportActivity.class, report).setup().get();
        TestServer.await(() -> ((TextView) mine.findViewById(R.id.tv_accuracy)).getText().length() > 0);
        // Accuracy 50 is 1 correct answer out of 2 questions: 1 / 2 = 50%, as the formula line
        // spells out.
        assertEquals("50", ((TextView) mine.findViewById(R.id.tv_accuracy)).getText().toString());
        assertTrue(((TextView) mine.findViewById(R.id.tvw_correct_rate)).getText().toString().startsWith("50（正确率）=1（正确题数）/2"));

        // The lecturer is signed in and the same Intent, still carrying planId 103, is retargeted
        // at the lecturer's report.
        TestServer.signIn("wangwu");
        report.setClass(RuntimeEnvironment.getApplication(), TeacherAnalyzeReportActivity.class);
        TeacherAnalyzeReportActivity lecturer = Robolectric.buildActivity(TeacherAnalyzeReportActivity.class, report).setup().get();
        TestServer.await(() -> ((TextView) lecturer.findViewById(R.id.tv_score)).getText().length() > 0);
        // The first wrongly answered question block must be visible, with the question everyone
        // answered wrongly shown at 0%.
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.ll_error_quest_first).getVisibility());
        assertEquals("产品 B 的保修期是？", ((TextView) lecturer.findViewById(R.id.tv_subject_first)).getText().toString());
        assertEquals("0%", ((TextView) lecturer.findViewById(R.id.tv_accuracy_first)).getText().toString());
    }
}
