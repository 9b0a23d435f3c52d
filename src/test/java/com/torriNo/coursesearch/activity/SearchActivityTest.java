/*
 * Drives SearchActivity through its keyword box and its category extra, reads rows from the result
 * list's adapter and follows clicks into the screens they start. A search is fired by sending the
 * search editor action. The test then waits on CourseListScreensTest.rows until the list holds the
 * expected count. Started intents are caught through Robolectric's shadow. The share row's intent
 * is used to build SharingItemDetailActivity so its content can be checked.
 */
package com.torriNo.coursesearch.activity;

import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseListScreensTest;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen: a keyword over courses, shares, questions, activities and classes, whose
 * rows open the course or the share found, and the courses of a category, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestServer.signIn("zhangsan");
    }

    /**
     * The id extra carries a category id; the keyword tests pass an empty one.
     */
    private static SearchActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The result list once a search for the word shows that many rows. */
    private static ListView search(SearchActivity activity, String word, int rows) {
        EditText keyword = activity.findViewById(R.id.et);
        keyword.setText(word);
        // The query starts on the search editor action, as when the keyboard's search key is
        // pressed.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.act_search_listview);
        // rows idles the main looper and leaves out header and footer views, so the wait ends once
        // exactly that many results are bound.
        TestServer.await(() -> CourseListScreensTest.rows(list) == rows);
        return list;
    }

    @Test
    public void aKeywordFindsEveryKindAndItsRowsOpenTheCourseAndTheShare() {
        SearchActivity activity = open("");
        ListView list = search(activity, "Excel", 5);

        // A row's clickable area is ll_parent, not the row view itself. This course row starts a
        // screen with courseId 104.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_parent).performClick();
        assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));

        assertEquals("Excel快捷键分享", text(list.getAdapter().getView(3, null, list), R.id.tv_course_name));
        list.getAdapter().getView(3, null, list).findViewById(R.id.ll_parent).performClick();
        // The started intent builds the detail screen directly, so the extras it carries are what
        // that screen loads from.
        Activity share = Robolectric.buildActivity(SharingItemDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView detail = share.findViewById(R.id.lvw_list);
        // Waits until the detail list's first row shows text that begins with the share's title
        // followed by a full-width colon.
        TestServer.await(() -> text(detail.getAdapter().getView(0, null, detail), R.id.tvw_content)
                .startsWith("Excel快捷键分享："));
    }

    @Test
    public void aChineseKeywordFindsItsShare() {
        SearchActivity activity = open("");
        // Matching works on Chinese text as well, and only one result contains this word.
        ListView list = search(activity, "快捷键", 1);
        assertEquals("Excel快捷键分享", text(list.getAdapter().getView(1, null, list), R.id.tv_course_name));
    }

    @Test
    public void opensWithoutAnIdExtra() {
        // Built without any intent extra, the screen must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(SearchActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aCategoryShowsItsCourses() {
        // Category 211 is expected to list two courses once loaded; the wait itself is the check.
        ListView list = open("211").findViewById(R.id.act_search_listview);
        TestServer.await(() -> CourseListScreensTest.rows(list) == 2);
    }
}
