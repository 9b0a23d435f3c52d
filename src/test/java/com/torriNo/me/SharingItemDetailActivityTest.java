/*
 * Tests the question detail screen against the test server. The first test opens question 303,
 * replies to a reply through the popup, and likes a reply and the question. It then opens the
 * screen again and sees the same data come back from the server. The second test opens an id with
 * no question behind it. Both build the screen through SharingAreaActivityTest.open and rebuild
 * rows from the adapter for each check.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * A question's detail: the question and its replies, a reply to a reply, liking a reply and
 * the question; the reply is the server's afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingItemDetailActivityTest {

    @Test
    public void repliesToAReplyAndLikes() {
        Intent intent = new Intent().putExtra("id", "303").putExtra("type", "");
        Activity activity = open(SharingItemDetailActivity.class, "lisi", intent);
        ListView list = activity.findViewById(R.id.lvw_list);
        ListAdapter replies = MClassActivityTest.rows(list);
        // The replies load after setup, so the test waits until both are listed.
        TestServer.await(() -> replies.getCount() == 2);
        // The list's full adapter has the question at position 0, while rows gives the replies
        // alone.
        assertEquals("客户投诉配送慢，应该怎么安抚？", text(list.getAdapter().getView(0, null, list), R.id.tvw_content));
        assertEquals("(2)", text(activity.getWindow().getDecorView(), R.id.tvw_reply_num));
        assertEquals("先道歉，再说明原因，最后给出补偿方案。", text(replies.getView(0, null, list), R.id.tvw_content));

        // answering 王五's reply
        replies.getView(0, null, list).findViewById(R.id.llt_item).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText content = pop.findViewById(R.id.edt_content);
        assertEquals("@王五 ", content.getText().toString());
        content.append("赞同，补偿要及时");
        pop.findViewById(R.id.btn_reply).performClick();
        // Locally the new reply shows at index 0, and the header count goes from (2) to (3).
        TestServer.await(() -> replies.getCount() == 3);
        assertEquals("@王五 赞同，补偿要及时", text(replies.getView(0, null, list), R.id.tvw_content));
        assertEquals("(3)", text(activity.getWindow().getDecorView(), R.id.tvw_reply_num));

        // Likes are checked on a freshly built row each time, so the count read is what the
        // adapter holds after the tap.
        replies.getView(1, null, list).findViewById(R.id.llt_reply_praise).performClick();
        TestServer.await(() -> "(2)".equals(text(replies.getView(1, null, list), R.id.tvw_praise_num)));
        activity.findViewById(R.id.llt_praise).performClick();
        TestServer.await(() -> "(1)".equals(text(activity.findViewById(R.id.llt_praise), R.id.tvw_praise_num)));

        // opened again, the reply and the likes come from the server
        Activity again = open(SharingItemDetailActivity.class, "lisi", intent);
        // On reopening, the server's order puts the new reply last, at index 2, and the liked
        // reply first, so indexes differ from the local view.
        ListView list2 = again.findViewById(R.id.lvw_list);
        ListAdapter replies2 = MClassActivityTest.rows(list2);
        TestServer.await(() -> replies2.getCount() == 3);
        assertEquals("@王五 赞同，补偿要及时", text(replies2.getView(2, null, list2), R.id.tvw_content));
        assertEquals("(2)", text(replies2.getView(0, null, list2), R.id.tvw_praise_num));
        assertEquals("(1)", text(again.findViewById(R.id.llt_praise), R.id.tvw_praise_num));
    }

    @Test
    public void aQuestionThatIsGoneSaysSoAndItsShareDoesNothing() {
        Intent intent = new Intent().putExtra("id", "999").putExtra("type", "");
        Activity activity = open(SharingItemDetailActivity.class, "lisi", intent);
        // An unknown id ends in a failure toast, and the share tap afterwards must not open a
        // popup.
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.llt_share).performClick();
        // No popup opened earlier in this test, so null here means the tap did nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
