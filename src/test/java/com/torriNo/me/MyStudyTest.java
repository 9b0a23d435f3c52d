/*
 * Follows the study entries of MeActivity and the screens they open, each filled from the test
 * server after setup. The notice test shows the red dot clears on click and stays cleared when
 * MeActivity is built again, so the board's read state outlives the first screen. The record and
 * comment tests read rows through the adapter, click them, and replay the started intent into the
 * next screen. The comment test then opens the same intent again to see the saved rating and texts
 * come back.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The study rows of the personal menu: the notice board and its new-notice dot, the study
 * record, my course comments and writing one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStudyTest {

    @Test
    public void noticesAreNewUntilTheBoardWasOpened() {
        Activity me = open(MeActivity.class, "wangwu", null);
        // The dot shows only once the server reports new notices, so the test waits for it.
        View dot = me.findViewById(R.id.iv_me_notify_red);
        TestServer.await(() -> dot.getVisibility() == View.VISIBLE);
        me.findViewById(R.id.ll_me_notify_board).performClick();
        // The dot hides on the click itself, since it is checked without any wait.
        assertEquals(View.GONE, dot.getVisibility());

        Intent board = shadowOf(me).getNextStartedActivity();
        assertEquals(StudyNotifyActivity.class.getName(), board.getComponent().getClassName());
        // The board is built from the intent MeActivity started, so it gets the same extras.
        ListView list = open(StudyNotifyActivity.class, "wangwu", board).findViewById(R.id.list_view);
        ListAdapter rows = MClassActivityTest.rows(list);
        TestServer.await(() -> rows.getCount() == 2);
        // Rows come from the adapter with a null convertView, so each call builds a fresh view.
        View first = rows.getView(0, null, list);
        assertEquals("春季培训计划发布", text(first, R.id.tv_item_study_notify_title));
        // trim lets the content carry whitespace around it.
        assertEquals("春季培训将于3月开始，请按时报名。", text(first, R.id.tv_item_study_notify_content).trim());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_item_study_notify_isnew).getVisibility());

        // A new MeActivity asks the server again; the dot must end hidden, showing the board visit
        // was recorded.
        View after = open(MeActivity.class, "wangwu", null).findViewById(R.id.iv_me_notify_red);
        TestServer.await(() -> after.getVisibility() == View.GONE);
    }

    @Test
    public void theStudyRecordOpensACourse() {
        Activity record = open(StudyRecordActivity.class, "zhangsan", null);
        ListView list = record.findViewById(R.id.list_view);
        ListAdapter rows = MClassActivityTest.rows(list);
        TestServer.await(() -> rows.getCount() == 2);
        View done = rows.getView(0, null, list);
        View todo = rows.getView(1, null, list);
        // The name cell joins the course code and title with four spaces.
        assertEquals("XS-01    销售基础", text(done, R.id.tv_name));
        assertEquals("完成", text(done, R.id.tv_finish));
        // The first row shows the badge; the second hides it with INVISIBLE, which keeps its space
        // in the layout.
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_bixiu).getVisibility());
        assertEquals("未完成", text(todo, R.id.tv_finish));
        assertEquals(View.INVISIBLE, todo.findViewById(R.id.tv_bixiu).getVisibility());

        // Clicking the unfinished row opens CourseDetailActivity for course C002.
        todo.performClick();
        Intent course = shadowOf(record).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("C002", course.getStringExtra("courseId"));
    }

    @Test
    public void aCourseCommentIsWrittenAndShownAgain() {
        Activity comments = open(MyCourseCommentActivity.class, "zhangsan", null);
        ListView list = comments.findViewById(R.id.list_view);
        ListAdapter rows = MClassActivityTest.rows(list);
        // At least two rows are needed, because row 1 is read next.
        TestServer.await(() -> rows.getCount() >= 2);
        // Row 1 holds course 103; the intent its click starts is used for both comment screens
        // below.
        assertEquals("103    产品知识", text(rows.getView(1, null, list), R.id.tv_name));
        rows.getView(1, null, list).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivity();

        Activity write = open(MClassCommentActivity.class, "zhangsan", intent);
        // Fields are filled only after the course name has loaded, so the typed values do not go
        // into a screen still waiting for its reply.
        TestServer.await(() -> "产品知识".equals(text(write.getWindow().getDecorView(), R.id.tv_mclass_comment_name)));
        ((RatingBar) write.findViewById(R.id.rb_mclass_comment)).setRating(3);
        ((EditText) write.findViewById(R.id.et_course)).setText("卖点讲得清楚");
        ((EditText) write.findViewById(R.id.et_plan)).setText("下周讲给同事");
        // Submitting finishes the screen once the server answers, and the success toast is checked
        // after that.
        write.findViewById(R.id.btn_mclass_comment_ok).performClick();
        TestServer.await(write::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        Activity again = open(MClassCommentActivity.class, "zhangsan", intent);
        // Opening the same intent again loads the saved comment: both texts, and rating 3 compared
        // with zero tolerance.
        TestServer.await(() -> "卖点讲得清楚".equals(text(again.getWindow().getDecorView(), R.id.et_course)));
        assertEquals("下周讲给同事", text(again.getWindow().getDecorView(), R.id.et_plan));
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.rb_mclass_comment)).getRating(), 0f);
    }
}
