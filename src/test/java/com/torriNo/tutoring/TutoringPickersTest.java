/*
 * Each test walks a two-level picker. TutoringThemeActivity lists classes; clicking one starts the
 * same activity with that class's themeId, and clicking a theme there ends it with RESULT_OK and
 * the theme's name and id. TutoringStoreActivity lists store types and starts
 * TutoringAddStoreActivity for the type picked. There a search narrows the stores, and the chosen
 * store is handed back so the type screen can finish with its type id. pick builds a screen, waits
 * for its exact row count and clicks one row's button.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pickers of a new record: a theme through its class, a store of a type found by a search.
 */
@RunWith(RobolectricTestRunner.class)
public class TutoringPickersTest {

    @Before
    public void signIn() {
        // Runs before each test, so each one starts with a stored token.
        TestServer.signIn("wangwu");
    }

    /** Starts the activity of the intent and clicks the button of a row once its list has loaded. */
    private static <T extends Activity> T pick(Class<T> type, Intent intent, int rows, int row) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // An exact count makes the click wait for the full list; a count that never matches fails
        // after 15 s.
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == rows);
        // getView inflates a new view for the row, and its button is clicked on that view.
        MClassActivityTest.rows(list).getView(row, null, list).findViewById(R.id.btn_name).performClick();
        return activity;
    }

    @Test
    public void picksAThemeOfAClass() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TutoringThemeActivity.class);
        // Three classes; row 0 starts the next level instead of returning a result.
        TutoringThemeActivity classes = pick(TutoringThemeActivity.class, start, 3, 0);
        Intent themesIntent = shadowOf(classes).getNextStartedActivity();
        assertEquals("1", themesIntent.getStringExtra("themeId"));

        // The captured intent now carries themeId "1", so the same activity lists that class's two
        // themes. Row 1 ends it with a result.
        TutoringThemeActivity themes = pick(TutoringThemeActivity.class, themesIntent, 2, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertEquals("异议处理", shadowOf(themes).getResultIntent().getStringExtra("themeName"));
        assertEquals("12", shadowOf(themes).getResultIntent().getStringExtra("themeId"));
    }

    @Test
    public void picksAStoreOfATypeBySearch() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TutoringStoreActivity.class);
        // Two store types; row 0 starts the store screen with appStoreTypeId "1".
        TutoringStoreActivity types = pick(TutoringStoreActivity.class, start, 2, 0);
        Intent storesIntent = shadowOf(types).getNextStartedActivity();
        assertEquals("1", storesIntent.getStringExtra("appStoreTypeId"));

        // The store screen is built from the captured intent, so it receives the type id.
        TutoringAddStoreActivity stores = Robolectric.buildActivity(TutoringAddStoreActivity.class, storesIntent).setup().get();
        ListView list = stores.findViewById(R.id.list_view);
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 2);
        EditText search = stores.findViewById(R.id.et_store_search);
        search.setText("上海");
        // The search action runs the query; the list goes from two stores to the one matching the
        // text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 1);
        MClassActivityTest.rows(list).getView(0, null, list).findViewById(R.id.btn_name).performClick();
        Intent picked = shadowOf(stores).getResultIntent();
        // themeName joins the store code and name, and themeId is the bare store id.
        assertEquals("S502 上海南京路店", picked.getStringExtra("themeName"));
        assertEquals("502", picked.getStringExtra("themeId"));

        // The store result is handed back with code 0, yet the type screen still ends with
        // RESULT_OK and its own type id.
        shadowOf(types).receiveResult(storesIntent, 0, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        assertEquals("1", shadowOf(types).getResultIntent().getStringExtra("appStoreTypeId"));
    }
}
