/*
 * Walks a mobile course's question flow across four activities, each built from the Intent the one
 * before it started, so the extras passed between screens are the ones the app sets. The board
 * lists the questions for plan 103, and its ask button opens AskItemActivity. Submitting there
 * finishes it and starts the question's detail screen. That screen loads the new title, sends a
 * reply through the keyboard's send action and toggles praise. Every server round trip is awaited
 * by polling a view or adapter state.
 */
package com.torriNo.clsRoomTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelin.frame.components.RefreshListView;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.MoveCourseAskModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Class questions: the board of a mobile course, a new question opened in its detail,
 * a reply sent there and a praise given.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("lisi");
    }

    @Test
    public void aQuestionIsAskedThenAnsweredAndPraised() {
        Intent board = new Intent(RuntimeEnvironment.getApplication(), MoveCourseAskActivity.class).putExtra("planId", "103");
        MoveCourseAskActivity screen = Robolectric.buildActivity(MoveCourseAskActivity.class, board).setup().get();
        RefreshListView list = screen.findViewById(R.id.lv_movecourese_ask);
        // More than three rows are required, so index 2 exists and the read below does not hit a
        // partly filled list.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        MoveCourseAskModel answered = (MoveCourseAskModel) list.getAdapter().getItem(2);
        assertEquals("产品 A 和产品 B 的区别是什么？", answered.getContent());
        View row = list.getAdapter().getView(2, null, list);
        // The third row's question has been answered, and this view is shown in its row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_charactor).getVisibility());

        screen.findViewById(R.id.btn_move_course_ask).performClick();
        AskItemActivity ask = Robolectric.buildActivity(AskItemActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        ((EditText) ask.findViewById(R.id.et_question_content)).setText("产品 C 什么时候上市？");
        ask.findViewById(R.id.btn_right).performClick();
        // The ask screen finishes after a successful submit, and the detail Intent is taken from
        // what it started.
        TestServer.await(ask::isFinishing);
        Intent detail = shadowOf(ask).getNextStartedActivity();

        AskForTeacherActivity question = Robolectric.buildActivity(AskForTeacherActivity.class, detail).setup().get();
        TextView title = question.findViewById(R.id.tv_title);
        TestServer.await(() -> title.getText().length() > 0);
        assertEquals("产品 C 什么时候上市？", title.getText().toString());
        EditText reply = question.findViewById(R.id.et_reply);
        reply.setText("下个季度");
        // The reply is sent by the send editor action, with no button press.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView replies = question.findViewById(R.id.lv_ask_for_teacher);
        // A new question starts with no replies, so a count of exactly 1 means the reply just sent
        // is the one listed.
        TestServer.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertTrue(ClsRoomTrainingActivityTest.texts(replies.getAdapter().getView(0, null, replies)).contains("下个季度"));

        CheckBox praise = question.findViewById(R.id.cb_praise);
        praise.performClick();
        // The praise count shown on the checkbox turns "1" and the box stays checked.
        TestServer.await(() -> "1".equals(praise.getText().toString()));
        assertTrue(praise.isChecked());
    }
}
