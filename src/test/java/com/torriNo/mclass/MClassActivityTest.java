/*
 * Drives the micro-course list against the test server as a signed-in user. It waits for the full
 * list, then runs a search through the search field and button. It checks the single matching row
 * and taps it to confirm the intro screen is started with that course's id. rows is shared with
 * the other course tests, so they all read the data adapter behind any list header.
 */
package com.torriNo.mclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The micro-course list: all courses, a search, a course opened by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class MClassActivityTest {

    @Test
    public void searchesTheCoursesAndOpensOne() {
        TestServer.signIn("lisi");
        MClassActivity activity = Robolectric.buildActivity(MClassActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The list fills from the server after setup, so the test waits until the data adapter
        // holds three courses before searching.
        TestServer.await(() -> rows(list).getCount() == 3);

        ((EditText) activity.findViewById(R.id.et_mclass_search)).setText("陈列");
        activity.findViewById(R.id.btn_mclass_search).performClick();
        TestServer.await(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        // The row label joins the course code and name with four spaces. The tapped row must then
        // carry id 102 to the intro screen.
        assertEquals("C102    门店陈列规范", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(MclassIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("102", intro.getStringExtra("id"));
    }

    /**
     * Returns the adapter that holds the data rows. When a ListView has header or footer views,
     * its adapter is a HeaderViewListAdapter whose positions and counts include them, so the
     * wrapped adapter is unwrapped; otherwise the list's own adapter is returned unchanged.
     */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
