/*
 * Tests UserDBManage, which stores user id and name pairs. add writes a row, queryUserNames
 * returns the names in the order they were added, and queryByUserName finds one user by name. One
 * test checks that the rows outlive closeDB and are seen by a second manager. The other checks
 * that a manager closed with closeDB still works on its next call.
 */
package com.torriNo.dbUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torriNo.main.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account names saved on this device: LoginActivity adds each new one, the login and switch-account
 * screens list them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDBManageTest {

    /**
     * Only the id and the name are set, the two fields the assertions read back.
     */
    private static UserModel user(String id, String name) {
        UserModel model = new UserModel();
        model.setUser_id(id);
        model.setUser_name(name);
        return model;
    }

    @Test
    public void savedNamesAreListedAndFoundAgainAfterClosing() {
        UserDBManage manage = new UserDBManage(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        // An empty table yields a zero-length array rather than null.
        assertEquals(0, manage.queryUserNames().length);
        manage.add(user("10001", "zhangsan"));
        manage.add(user("10002", "lisi"));
        manage.closeDB();

        // A second manager reads the rows, which shows they were written to the database and not
        // merely kept in the first manager.
        UserDBManage other = new UserDBManage(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        assertArrayEquals(new String[]{"zhangsan", "lisi"}, other.queryUserNames());
        UserModel found = other.queryByUserName("lisi");
        assertEquals("10002", found.getUser_id());
        assertEquals("lisi", found.getUser_name());
        // An unknown name gives null.
        assertNull(other.queryByUserName("wangwu"));
    }

    @Test
    public void aClosedManagerOpensAgainOnTheNextUse() {
        UserDBManage manage = new UserDBManage(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        manage.add(user("10001", "zhangsan"));
        manage.closeDB();
        // This add comes after closeDB and must reopen the database for the row to be stored and
        // listed.
        manage.add(user("10002", "lisi"));
        assertArrayEquals(new String[]{"zhangsan", "lisi"}, manage.queryUserNames());
    }
}
