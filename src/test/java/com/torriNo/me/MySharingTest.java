/*
 * Walks the user's own sharing screens over the test server. It covers MyAskSharingActivity with
 * its review-state tabs and deletes, MyReplySharingActivity with each question it has replies to,
 * and the FAQ rows of SharingComProblemActivity. A pending share is deleted from its detail
 * screen, whose finish must make the list behind it reload. A rejected share is deleted from its
 * own row's button. Each delete is confirmed through the latest alert dialog's positive button.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.find;
import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.row;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user's own sharing lists: my shares by review state, deleted from the list or from the detail
 *; the questions I replied to; the FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class MySharingTest {

    @Test
    public void myPendingAndRejectedSharesAreDeleted() {
        // The first tab shown has no shares for this user, so the test waits for the empty view
        // and its text.
        Activity mine = open(MyAskSharingActivity.class, "zhangsan", new Intent().putExtra("type", "2"));
        ListView list = mine.findViewById(R.id.lvw_list);
        View empty = mine.findViewById(R.id.view_no_reply);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无分享", text(empty, R.id.tvw_content));

        // pending: deleted in its detail, the list hears of it
        mine.findViewById(R.id.tvw_pending).performClick();
        // Clicking the row does not change the list in place; it starts the detail screen with
        // type askSharing.
        row(list, "我的产品演示清单").findViewById(R.id.llt_item).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals("askSharing", intent.getStringExtra("type"));
        Activity detail = Robolectric.buildActivity(SharingItemDetailActivity.class, intent).setup().get();
        // Position 0 of the detail list is the header, which holds the content and the delete
        // button; the content ends with the pending marker.
        View head = ((ListView) detail.findViewById(R.id.lvw_list)).getAdapter().getView(0, null, null);
        TestServer.await(() -> "我的产品演示清单（待审核）。".equals(text(head, R.id.tvw_content)));
        head.findViewById(R.id.tv_deletes).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both waits matter: the detail finishes first, and only then does the list reload without
        // the row, leaving the empty view.
        TestServer.await(detail::isFinishing);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE && find(list, "我的产品演示清单") < 0);

        // rejected: shown with its reason, deleted from the list
        mine.findViewById(R.id.tvw_no_pass).performClick();
        // The rejected row shows the rejection reason in textView24.
        View rejected = row(list, "未通过审核的分享");
        assertEquals("内容与主题无关", text(rejected, R.id.textView24));
        rejected.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappears only after the confirmed delete's reply arrives, so the list is
        // awaited again.
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE && find(list, "未通过审核的分享") < 0);
    }

    @Test
    public void myRepliesListTheQuestionsIRepliedTo() {
        // The stored userName is the name shown before each of the user's replies, so it is set to
        // match the expected reply text; commit writes it before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", Context.MODE_PRIVATE).edit()
                .putString("userName", "王五").commit();
        Activity mine = open(MyReplySharingActivity.class, "wangwu", null);
        ListView list = mine.findViewById(R.id.lvw_list);
        View asked = row(list, "客户投诉配送慢");
        // The date line joins the asker's name and the time.
        assertEquals("张三 2026-01-12 10:00", text(asked, R.id.tvw_create_date));
        LinearLayout replies = asked.findViewById(R.id.llt_reply_content);
        // Exactly one reply is rendered as a child view under the question.
        assertEquals(1, replies.getChildCount());
        assertEquals("王五: 先道歉，再说明原因，最后给出补偿方案。", ((TextView) replies.getChildAt(0)).getText().toString());

        asked.findViewById(R.id.llt_item).performClick();
        // The row click passes the question's id 303 to the next screen.
        assertEquals("303", shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theFaqListsTheCommonQuestions() {
        Activity faq = open(SharingComProblemActivity.class, "lisi", null);
        ListView list = faq.findViewById(R.id.lvw_list);
        View common = row(list, "客户投诉配送慢");
        // The FAQ holds exactly one row, and that row carries the FAQ icon.
        assertEquals(1, MClassActivityTest.rows(list).getCount());
        assertEquals(View.VISIBLE, common.findViewById(R.id.ivw_faq).getVisibility());
    }
}
