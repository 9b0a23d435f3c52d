package com.torriNo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torriNo.dbUtil.TutroingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's unfinished tutoring record: saved, read back, changed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TutroingInfoDaoTest {

    @Test
    public void recordIsKeptChangedAndDeleted() {
        TutroingInfoDao dao = TutroingInfoDao.getInstance(RuntimeEnvironment.getApplication());
        TutroingBean bean = new TutroingBean();
        bean.setUserid("10001");
        bean.setTrainname("李四");
        bean.setThemeId("3");
        bean.setTraindate("2026-05-01");
        bean.setIsUpperManager(1);
        dao.draftInsert(bean);

        TutroingBean loaded = dao.LoadDraftExist("10001");
        assertEquals("李四", loaded.getTrainname());
        assertEquals("3", loaded.getThemeId());
        assertEquals("2026-05-01", loaded.getTraindate());
        assertEquals("", loaded.getShop());
        assertEquals(1, loaded.getIsUpperManager());

        bean.setShop("一号店");
        dao.draftUpdata("10001", bean);
        assertEquals("一号店", dao.LoadDraftExist("10001").getShop());
        assertEquals("10001", dao.queryDraftList().get(0).getUserid());

        dao.tutroDelete("10001");
        assertNull(dao.LoadDraftExist("10001"));
    }
}
