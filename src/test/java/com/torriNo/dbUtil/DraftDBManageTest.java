/*
 * Writes one row straight into the DraftData table through DBHelper, bypassing DraftDBManage. It
 * then checks that DraftDBManage.queryByKey maps each column to its getter, and that it returns
 * null for an id with no row.
 */
package com.torriNo.dbUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A question draft kept in the DraftData table is read back by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftDBManageTest {

    @Test
    public void aDraftIsFoundByItsId() {
        Application app = RuntimeEnvironment.getApplication();
        // Bound arguments store each value exactly as given; the id goes in as the text "7", which
        // is what queryByKey("7") matches.
        new DBHelper(app).getWritableDatabase().execSQL("insert into DraftData(id, userID, content, themeId, themeContent, path)"
                + " values(?, ?, ?, ?, ?, ?)", new Object[]{"7", "10001", "如何提问", "2", "大咖秀", "/pic/a.png"});

        DraftDBManage drafts = new DraftDBManage(app, "com.torriNo.dbUtil.DBHelper");
        DraftBean draft = drafts.queryByKey("7");
        assertEquals("如何提问", draft.getContent());
        assertEquals("2", draft.getThemeID());
        assertEquals("大咖秀", draft.getThemeContent());
        assertEquals("/pic/a.png", draft.getPath());
        // An id with no row gives null, not an empty bean.
        assertNull(drafts.queryByKey("8"));
    }
}
