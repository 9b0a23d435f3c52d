/*
 * Drives the participant's plan list against the local test server, reading rows through the
 * list's adapter rather than its on-screen children. setUp signs in, stores the user id, builds
 * the activity and waits until the first plan is listed. Each test then opens a row with row(),
 * finds a work item by its label with work(), clicks it, and polls status() or the latest toast
 * until the server's answer reaches the model. texts() flattens a view tree into pipe-separated
 * visible text, so a whole row can be compared in one assertion; QuestionsTest reuses it.
 */
package com.torriNo.clsRoomTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renrelin.frame.components.RefreshListView;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ClsRoomTrainingModel;
import com.torriNo.clsRoomTraining.models.WorkModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.vudroid.pdfdroid.codec.PdfViewerActivity;

/**
 * The participant's plans: each plan's phases and their work items, joining a plan by its
 * number, downloading an attachment (then opened from the phone) and the talk with the line manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ClsRoomTrainingActivityTest {

    /**
     * Both fields are replaced when a test rebuilds the activity, so the helpers always read the
     * current screen's list.
     */
    private ClsRoomTrainingActivity screen;
    private RefreshListView list;

    @Before
    public void setUp() {
        // The sign-in and the stored user id are set before the activity is built, so they are
        // already in place when setup() runs its create and resume steps.
        TestServer.get();
        TestServer.signIn("lisi");
        // commit() writes synchronously, unlike apply(), so the value is stored before the
        // activity is built on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", Context.MODE_PRIVATE).edit()
                .putString("userId", "10002").commit();
        screen = Robolectric.buildActivity(ClsRoomTrainingActivity.class).setup().get();
        list = screen.findViewById(R.id.list_view);
        // row() returns non-null only once the adapter holds this plan, and it opens the row as a
        // side effect.
        TestServer.await(() -> row("高效沟通第一期") != null);
    }

    /** The plan of that name as the list shows it now, opened, or null. */
    private View row(String plan) {
        // The adapter can be null before the first load, which the loop condition guards; status()
        // has no such guard and assumes the list is already filled.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ClsRoomTrainingModel && ((ClsRoomTrainingModel) item).getAppMasterPlanName().equals(plan)) {
                // A null convertView makes the adapter inflate a fresh row, detached from the
                // on-screen list, that reflects the model as it is now.
                View row = adapter.getView(i, null, list);
                // The row counts as closed only when both the classroom phase layout and the
                // mobile-course layout are hidden; clicking the name only then keeps an already
                // open row from being toggled shut.
                if (row.findViewById(R.id.clsroom_train_level_lyout).getVisibility() != View.VISIBLE
                        && row.findViewById(R.id.rl_move_level_lyout).getVisibility() != View.VISIBLE) {
                    row.findViewById(R.id.clsroom_train_course_name_btn).performClick();
                }
                return row;
            }
        }
        return null;
    }

    /** The status of a work item of a plan as the list has it now. */
    private String status(String plan, String work) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ClsRoomTrainingModel && ((ClsRoomTrainingModel) item).getAppMasterPlanName().equals(plan)) {
                // Only the before-work list is searched, so a name found only in another list
                // yields null, as does an unknown plan.
                for (WorkModel w : ((ClsRoomTrainingModel) item).getBeforeWorkList()) {
                    if (w.getName().equals(work)) {
                        return w.getStatus();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Visible TextViews add their text plus '|', and hidden views, with everything under a hidden
     * group, are skipped. The order is depth-first, so a visible group holding visible "A" and
     * hidden "B" gives "A|". Buttons are TextViews, so their labels appear too.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The work item button of that name in an opened row. */
    private static View work(View row, String name) {
        // Depth-first, the first TextView whose whole text equals the name wins. A label used
        // twice in one row, such as the line-manager talk that appears in two phases, resolves to
        // the earlier one.
        if (row instanceof TextView && ((TextView) row).getText().toString().equals(name)) {
            return row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View found = work(((ViewGroup) row).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myPlansShowTheirPhasesAndAPlanIsJoinedByItsNumber() {
        // The expected string fixes the whole visible row in layout order: the plan name, the
        // lecturer, the time and the place, then each phase's buttons. Hiding, adding or
        // reordering any view in the row layout changes it.
        assertEquals("高效沟通第一期|张三|2024-05-10 09:00|上海总部 3 楼培训室|签到|课前作业|与直线经理沟通|课前测验|课后测验|"
                + "跨部门沟通技巧|高效团队管理|课前阅读材料|课程评估|课后作业|与直线经理沟通|满意度问卷|上传照片|",
                texts(row("高效沟通第一期")));
        // The mobile course is checked only for its test section and report entries.
        assertTrue(texts(row("产品知识移动课堂")).contains("|测试|第一章 随堂测试|第二章 网页测试|分析报告|"));

        EditText search = screen.findViewById(R.id.edt_search);
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it, with no button press.
        search.setText("KT0104");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait checks for the result field, not for any dialog, so a different dialog that
        // happens to be the latest does not end it.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_search_course_no) != null);
        Dialog found = ShadowDialog.getLatestDialog();
        // The parent of the course-number view holds the whole result card, so every visible line
        // of it is compared.
        assertEquals("课程编号: KT0104|《 团队管理 》|讲师: 王五|时间: 2030-09-01|地址: 上海总部 5 楼大教室|添加|",
                texts((View) found.findViewById(R.id.tv_search_course_no).getParent()));
        found.findViewById(R.id.btn_activity_course_add).performClick();
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        // Adding the plan starts the sign-in screen, and the extra carries the plan id "104"
        // rather than the searched course number.
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("104", signIn.getStringExtra("appMasterPlanId"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A freshly built screen reloads the list; the joined plan appears under its plan name,
        // which differs from the course title shown in the search dialog.
        screen = Robolectric.buildActivity(ClsRoomTrainingActivity.class).setup().get();
        list = screen.findViewById(R.id.list_view);
        TestServer.await(() -> row("团队管理研修班二期") != null);
    }

    @Test
    public void anAttachmentIsDownloadedThenOpensFromThePhone() {
        // The first click on an attachment that is not yet downloaded asks for confirmation; the
        // positive button starts the download, and the model's status turns "1" once it is done.
        work(row("高效沟通第一期"), "课前阅读材料").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> "1".equals(status("高效沟通第一期", "课前阅读材料")));

        // A fresh row is fetched after the status change, and this time the click opens the file
        // in the pdf viewer instead of asking again.
        work(row("高效沟通第一期"), "课前阅读材料").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void anAttachmentIsOfferedOnADeviceWithoutMobileRadio() {
        // Wi-Fi is connected and active while the mobile entry is set to null, so the click must
        // still reach the confirmation dialog on a device that reports no mobile network at all.
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        work(row("高效沟通第一期"), "课前阅读材料").performClick();
        assertEquals("您确定要下载附件吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theTalkWithTheLineManagerIsMarkedDone() {
        // The talk item opens a custom dialog, and its OK button reports the talk; both the
        // success toast and the item's new status are awaited.
        work(row("高效沟通第一期"), "与直线经理沟通").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_progress_ok_btn).performClick();
        TestServer.await(() -> "沟通成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> "1".equals(status("高效沟通第一期", "与直线经理沟通")));
    }
}
