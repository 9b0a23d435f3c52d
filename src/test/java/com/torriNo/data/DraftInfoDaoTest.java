package com.torriNo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torriNo.dbUtil.DraftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's question draft: saved, read back, changed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftInfoDaoTest {

    private static DraftBean draft(String user, String content, String themeId, String theme) {
        DraftBean bean = new DraftBean();
        bean.setUser_id(user);
        bean.setContent(content);
        bean.setThemeID(themeId);
        bean.setThemeContent(theme);
        bean.setPath("/sdcard/q.png");
        bean.setType(1);
        return bean;
    }

    @Test
    public void draftOfEachUserIsKeptChangedAndDeleted() {
        DraftInfoDao dao = DraftInfoDao.getInstance(RuntimeEnvironment.getApplication());
        dao.draftInsert(draft("10001", "门店陈列怎么做？", "7", "陈列"));
        dao.draftInsert(draft("10002", "other", "8", "other"));

        DraftBean loaded = dao.LoadDraftExist("10001");
        assertEquals("门店陈列怎么做？", loaded.getContent());
        assertEquals("7", loaded.getThemeID());
        assertEquals("陈列", loaded.getThemeContent());
        assertEquals(1, loaded.getType());
        assertEquals(2, dao.queryDraftList().size());

        // an update without a theme keeps the stored one
        dao.draftUpdata("10001", draft("10001", "改过的问题", "", ""));
        loaded = dao.LoadDraftExist("10001");
        assertEquals("改过的问题", loaded.getContent());
        assertEquals("7", loaded.getThemeID());
        assertEquals("陈列", loaded.getThemeContent());

        dao.draftDelete("10001");
        assertNull(dao.LoadDraftExist("10001"));
        assertEquals("other", dao.LoadDraftExist("10002").getContent());
    }
}
