/*
 * Opens subordinate management as a signed-in user with no subordinates, so the empty view shows.
 * The new button opens a popup picker that loads one addable user. Clicking that user adds them to
 * the list and hides the empty view. Adding the same id again through onSelect brings the server's
 * refusal as a toast. The delete menu item, once confirmed, empties the list and shows the empty
 * view again.
 */
package com.torriNo.tutoring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Managing subordinates: the list, adding a user picked in the picker, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class SubordinatesManagementActivityTest {

    @Test
    public void addsAPickedUserAndDeletesHim() {
        TestServer.signIn("zhangsan");
        SubordinatesManagementActivity activity =
                Robolectric.buildActivity(SubordinatesManagementActivity.class).setup().get();
        View empty = activity.findViewById(R.id.content);
        ListView list = activity.findViewById(R.id.sm_list);
        // The empty view becoming visible marks the first load as finished with no rows.
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);

        // "新建" opens the picker with the users that can be added
        activity.findViewById(R.id.act_title_suo).performClick();
        // The popup is read right after the click without waiting; only its list is loaded later.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView users = picker.getContentView().findViewById(R.id.list_view);
        TestServer.await(() -> MClassActivityTest.rows(users).getCount() == 1);
        View user = MClassActivityTest.rows(users).getView(0, null, users);
        assertEquals("李四", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        user.performClick();
        // The null check is there because the list has no rows adapter to read until the first
        // subordinate arrives.
        TestServer.await(() -> MClassActivityTest.rows(list) != null && MClassActivityTest.rows(list).getCount() == 1);
        View row = MClassActivityTest.rows(list).getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        // picking him again is refused with the server's message
        activity.onSelect(null, "10002", "李四", null);
        TestServer.await(() -> "该下属已添加".equals(ShadowToast.getTextOfLatestToast()));

        // Menu item 0 of row 0 asks for confirmation before deleting.
        activity.MyOnMenuItemClickListener.onMenuItemClick(0, null, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled once right after the confirming click, before the polling starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 0 && empty.getVisibility() == View.VISIBLE);
    }
}
