/*
 * Walks one course's wares as a signed-in user. The detail screen is built with the course id and
 * name extras, and its three rows are tapped in turn: to download and open the pdf, to open the
 * html page and to start the exam. A rating and comment are then submitted, and the comment is
 * read back from a fresh intro screen. The activity and list fields are set in the test and read
 * by button, so button only works after both are assigned.
 */
package com.torriNo.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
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
import org.vudroid.pdfdroid.codec.PdfViewerActivity;

/**
 * A course's coursewares: the pdf downloaded and opened, the html page studied, then the exam
 * opens and the rating is sent; its comment then shows in the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class MClassDetailActivityTest {

    private MClassDetailActivity activity;
    private ListView list;

    /**
     * Builds the row's view anew from the unwrapped adapter on each call and returns its action
     * view. Its tag names the row's current state, so each read reflects the data at the moment of
     * the call.
     */
    private View button(int row) {
        return MClassActivityTest.rows(list).getView(row, null, list).findViewById(R.id.tv_item_mclass_down);
    }

    @Test
    public void learnsEveryWareThenTakesTheExamAndRates() {
        TestServer.signIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MClassDetailActivity.class)
                .putExtra("id", "101").putExtra("name", "销售沟通技巧");
        activity = Robolectric.buildActivity(MClassDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list_view);
        // Waits until the three wares arrive from the server; the first starts out with the
        // download tag.
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 3);
        assertEquals("下载", button(0).getTag());

        // the pdf: downloaded (off Wi-Fi only after asking), reported learned, then opened from the file
        button(0).performClick();
        // The confirmation dialog only appears off Wi-Fi, so the test accepts it only if one is
        // showing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The download and the learned report finish asynchronously. The tag turning to the
        // learned value marks both as done, and the second tap then opens the saved file.
        TestServer.await(() -> "已学习".equals(button(0).getTag()));
        button(0).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The viewer is given the downloaded file's uri, so its path ends in the pdf extension.
        assertTrue(pdf.getData().getPath().endsWith(".pdf"));

        // the html ware opens from the server with the token and is reported learned
        button(1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlClassActivity.class.getName(), page.getComponent().getClassName());
        // The page URL points into the server's upload folder for course 101, with the session
        // token appended as a query parameter.
        assertTrue(page.getStringExtra("webUrl").contains("upload/mclass/101/case.html?token="));
        TestServer.await(() -> "已学习".equals(button(1).getTag()));

        // The third row is the exam, and it is started with the course id rather than a ware.
        button(2).performClick();
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActvity.class.getName(), exam.getComponent().getClassName());
        assertEquals("101", exam.getStringExtra("id"));

        ((RatingBar) activity.findViewById(R.id.rb_mclass_comment)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_course_comment)).setText("讲义清楚");
        activity.findViewById(R.id.bt_course_submit).performClick();
        // The screen closes once the server accepts the rating and comment, and only then is the
        // toast checked.
        TestServer.await(activity::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // the comment shows in the course's intro
        Intent intro = new Intent(RuntimeEnvironment.getApplication(), MclassIntroActivity.class).putExtra("id", "101");
        LinearLayout comments = Robolectric.buildActivity(MclassIntroActivity.class, intro).setup().get()
                .findViewById(R.id.intro_comment_list);
        // The intro loads its comments asynchronously. The new comment is expected as the last
        // child, after the comments already on the server.
        TestServer.await(() -> comments.getChildCount() > 0);
        TextView last = comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.tv_comment);
        assertEquals("讲义清楚", last.getText().toString());
    }
}
