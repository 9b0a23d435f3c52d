/*
 * Tests the sharing-area feed against the test server and hosts helpers the other sharing tests
 * reuse. open and start build a screen for a signed-in user; find and row locate a listed item by
 * the start of its decoded text; text reads a TextView. publish fills the publish form through the
 * action menu, and pick drives the wheel picker. Rows are rebuilt from the adapter for every check
 * instead of being kept, so each check sees what the list holds at that moment. One test swaps the
 * screen's static area list, which every instance shares.
 */
package com.torriNo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelin.frame.Config;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.main.CustomApplication;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.ShareAreaListBean;
import com.torriNo.testsupport.TestServer;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sharing area's feed: likes, the question tab and search, opening an item, a share published
 * from the action menu, the filter popup and the filter bar through the wheel pickers, a red
 * packet and the rolling-thunder share (stubs/data/me.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SharingAreaActivityTest {

    /**
     * Same as start, but returns the resumed activity itself.
     */
    static Activity open(Class<? extends Activity> screen, String user, Intent intent) {
        return start(screen, user, intent).get();
    }

    /** The screen started for that signed-in user, with its controller to drive it further. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, String user, Intent intent) {
        // Both static contexts point at the test application before sign-in and before the screen
        // is built, so they are already set for the screen's first lifecycle callback.
        Config.context = CustomApplication.mContext = RuntimeEnvironment.getApplication();
        TestServer.signIn(user);
        // setup() runs create, start, postCreate and resume and makes the activity visible before
        // returning.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The index of the listed item whose text starts so, or -1. */
    static int find(ListView list, String start) {
        // rows gives the adapter of the list's own items. Every item is cast to ItemTheme, so the
        // list must hold only those.
        ListAdapter items = MClassActivityTest.rows(list);
        for (int i = 0; i < items.getCount(); i++) {
            // Text is decoded before the prefix test and the first match returns, so if two items
            // start alike the lower index wins.
            if (StringUtil.decodeUnicode(((ItemTheme) items.getItem(i)).questioncontent).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    /** That item's row as the list shows it, once it is listed. */
    static View row(ListView list, String start) {
        TestServer.await(() -> find(list, start) >= 0);
        // find runs again after the wait. getView with a null convertView builds a fresh row, so
        // the row reflects the item as it is now.
        return MClassActivityTest.rows(list).getView(find(list, start), null, list);
    }

    /**
     * Reads the TextView with that id under the given view; an id the view lacks gives a
     * NullPointerException.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void likesSearchesAndOpensAnItem() {
        Activity activity = open(SharingAreaActivity.class, "wangwu", null);
        ListView list = activity.findViewById(R.id.lvw_list);
        // Each check asks row for a fresh view and so reads the count the adapter holds now. The
        // first tap takes the count from (2) to (3) and the second back to (2), so a like toggles.
        assertEquals("(2)", text(row(list, "开场先问"), R.id.tvw_praise_num));
        row(list, "开场先问").findViewById(R.id.llt_praise).performClick();
        TestServer.await(() -> "(3)".equals(text(row(list, "开场先问"), R.id.tvw_praise_num)));
        row(list, "开场先问").findViewById(R.id.llt_praise).performClick();
        TestServer.await(() -> "(2)".equals(text(row(list, "开场先问"), R.id.tvw_praise_num)));

        // The question tab changes what the list shows; waiting for a question row confirms the
        // switch before searching.
        activity.findViewById(R.id.tvw_question).performClick();
        row(list, "怎样向老客户");
        EditText search = activity.findViewById(R.id.edt_search);
        search.setText("配送");
        // The search runs from the keyboard's search action. The wait then wants exactly one row,
        // with the match at index 0.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 1 && find(list, "客户投诉") == 0);

        row(list, "客户投诉").findViewById(R.id.llt_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped item's id travels to the detail as a string extra.
        assertEquals("303", detail.getStringExtra("id"));
    }

    @Test
    public void theMenuPublishesAShareThatTheFeedThenShows() {
        Activity activity = open(SharingAreaActivity.class, "lisi", null);
        ListView list = activity.findViewById(R.id.lvw_list);
        row(list, "开场先问");
        // Waiting for a known row first makes sure the feed's own load has finished before the
        // publish adds to it.
        publish(activity, activity.findViewById(R.id.ibtn_btn), "每天复盘一次客户拜访");
        // The new share shows the signed-in user's display name, so the feed picked up the post
        // once the form's result was handed back.
        assertEquals("李四", text(row(list, "每天复盘"), R.id.tvw_user_name));
    }

    /** Publishes a share through the screen's action menu (its first theme) and hands the form's result back. */
    static void publish(Activity screen, View menu, String content) {
        menu.performClick();
        // The menu opens a popup window, and Robolectric's latest popup is the one just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llt_share).performClick();
        // The form is started for a result; its intent is reused both to build the form and later
        // to deliver that result.
        ShadowActivity.IntentForResult publish = shadowOf(screen).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(ShareQuestionActivity.class, publish.intent).setup().get();
        form.findViewById(R.id.llt_theme).performClick();
        // Themes come in asynchronously, so the dialog's list view must exist before clicking;
        // index 1 is the dialog's second row.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) form.findViewById(R.id.edt_content)).setText(content);
        form.findViewById(R.id.btn_right).performClick();
        TestServer.await(form::isFinishing);
        // Robolectric does not deliver results by itself, so the form's result code goes back to
        // the screen here, with no data intent.
        shadowOf(screen).receiveResult(publish.intent, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void filtersByRegionProvinceAndCityPickedOnTheWheels() {
        Activity activity = open(SharingAreaActivity.class, "lisi", null);
        ListView list = activity.findViewById(R.id.lvw_list);
        row(list, "开场先问");
        activity.findViewById(R.id.ibtn_share).performClick();
        // The filter popup's fields and its confirm button are all read from this one content
        // view.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.ll_area).performClick();
        // Each pick answers the wheel started by the tap just before it; index 0 on the area wheel
        // gives the label checked next.
        pick(activity, 0);
        assertEquals("东区", text(pop, R.id.tv_area));
        pop.findViewById(R.id.ll_province).performClick();
        pick(activity, 1);
        pop.findViewById(R.id.ll_city).performClick();
        pick(activity, 0);
        // Province and city are checked only after both picks: province index 1, then city index
        // 0.
        assertEquals("江苏", text(pop, R.id.tv_province));
        assertEquals("南京", text(pop, R.id.tv_city));

        // The ra_problem option is tapped before confirming, and then a single question row is
        // expected.
        pop.findViewById(R.id.ra_problem).performClick();
        pop.findViewById(R.id.btn_sure).performClick();
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 1 && find(list, "怎样向老客户") == 0);
    }

    @Test
    public void theFilterButtonWithoutTheAreaListKeepsTheScreen() {
        Activity activity = open(SharingAreaActivity.class, "lisi", null);
        // as when the area list request has failed
        ShareAreaListBean areas = SharingAreaActivity.mAreaListBean;
        // The static field is cleared for the tap and put back at once, because it is shared class
        // state that later tests read.
        SharingAreaActivity.mAreaListBean = null;
        activity.findViewById(R.id.ibtn_share).performClick();
        SharingAreaActivity.mAreaListBean = areas;
        // The search bar staying visible shows the tap neither crashed the screen nor switched it
        // away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llt_search).getVisibility());
    }

    @Test
    public void filtersByQuestionRegionProvinceAndCityPickedOnTheBar() {
        Activity activity = open(SharingAreaActivity.class, "lisi", null);
        ListView list = activity.findViewById(R.id.lvw_list);
        row(list, "开场先问");
        // Each of the bar's four fields starts its own wheel. The first pick, index 1, chooses the
        // kind of post, before the area, province and city.
        activity.findViewById(R.id.re_share).performClick();
        pick(activity, 1);
        activity.findViewById(R.id.re_area).performClick();
        pick(activity, 0);
        activity.findViewById(R.id.re_province).performClick();
        pick(activity, 1);
        activity.findViewById(R.id.re_city).performClick();
        pick(activity, 0);
        View bar = activity.getWindow().getDecorView();
        // The three labels are joined so one assertion shows the whole chosen place. The list then
        // narrows with no confirm tap.
        assertEquals("东区 江苏 南京", text(bar, R.id.tv_area) + " " + text(bar, R.id.tv_province) + " " + text(bar, R.id.tv_city));
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 1 && find(list, "怎样向老客户") == 0);
    }

    /** Opens the picker the screen started, taps that row and confirms it. */
    static void pick(Activity from, int index) {
        // The picker is built from the intent the screen just started, because Robolectric records
        // that intent but never launches it.
        WheelViewActivity wheel = Robolectric.buildActivity(WheelViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling the main looper runs anything queued on it during setup before the wheel is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView rows = wheel.findViewById(R.id.wheelview);
        // two blank rows sit above the first choice of a five-row wheel
        rows.performItemClick(null, index + 2, index + 2);
        // For example, index 1 clicks position 3. The confirm icon then ends the picker, which the
        // assertion below checks.
        wheel.findViewById(R.id.iv_sure).performClick();
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void opensARedPacketOnceAndSharesTheRollingThunder() {
        Activity activity = open(SharingAreaActivity.class, "zhangsan", null);
        ListView list = activity.findViewById(R.id.lvw_list);
        View banner = activity.findViewById(R.id.rlt_red);
        // The banner's visibility changes asynchronously, so the test waits for it to appear
        // before tapping.
        TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ibtn_red).performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The llt_wx option in the popup is tapped, after which the banner must disappear.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llt_wx).performClick();
        TestServer.await(() -> banner.getVisibility() == View.GONE);

        // A row's red icon opens a dialog. The wait needs the dialog's avatar view, not merely any
        // dialog, before reading its fields.
        row(list, "开场先问").findViewById(R.id.ig_red1).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_avatar) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("销售技巧", text(packet.getWindow().getDecorView(), R.id.tv_msg));
        // The dialog opens with its checkbox already ticked.
        assertTrue(((CheckBox) packet.findViewById(R.id.checkBox)).isChecked());
        packet.findViewById(R.id.iv_avatar).performClick();
        // Tapping the avatar shows an amount that arrives later. Afterwards the row's red icon
        // must be gone, so a packet opens only once.
        TestServer.await(() -> "1.88".equals(text(packet.getWindow().getDecorView(), R.id.tv_money)));
        TestServer.await(() -> row(list, "开场先问").findViewById(R.id.ig_red1).getVisibility() == View.GONE);
    }
}
