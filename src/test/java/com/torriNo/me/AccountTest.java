/*
 * Covers account actions on the settings screens. Switching to another saved account and logging
 * out must both end the session, locally and on the server. The auto-load choice must be saved per
 * user id. Both password forms must reject a mismatch on screen, reject a wrong old password from
 * the server, accept the right one, and keep every password out of logged request URLs. Screens
 * are opened with the shared open helper, and the session token is read from the preferences file
 * the app writes.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.dbUtil.UserDBManage;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.main.UserModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The account rows of the settings: switching account and logging out end the server's session; the login and the withdrawal passwords changed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The app's preferences file, opened in private mode (0); the token and the per-user settings
     * are read from it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", 0);
    }

    /** Whether the server still takes that token. */
    private static boolean signedIn(String token) throws Exception {
        // Asks the server directly with the token. A reply containing error code 0 means the
        // session is still valid; any other reply counts as signed out.
        try (InputStream in = new URL(AppConfig.baseURL + "api/loginMgt/getUserInfo?token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"err_code\":0");
        }
    }

    /**
     * A logout must close the screen and start the login screen. It must also set the stored token
     * to an empty string rather than remove it, and the server must refuse the old token.
     */
    private static void assertLoggedOut(Activity from, String token) throws Exception {
        TestServer.await(from::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("access_token", null));
        assertEquals(false, signedIn(token));
    }

    @Test
    public void switchingToAnotherSavedAccountLogsOut() throws Exception {
        // Saves two accounts in the app's local user table, so the switch screen has another
        // account to offer.
        UserDBManage saved = new UserDBManage(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        for (String name : new String[]{"zhangsan", "lisi"}) {
            UserModel user = new UserModel();
            user.setUser_name(name);
            saved.add(user);
        }
        Activity change = open(SwitchAccountActivity.class, "lisi", null);
        // Read after open has signed the user in, so this is the live token checked before and
        // after the switch.
        String token = prefs().getString("access_token", "");
        assertTrue(signedIn(token));
        // The display name comes from the server, so the test waits for it before checking the
        // login name and the other accounts.
        TestServer.await(() -> "李四".equals(text(change.getWindow().getDecorView(), R.id.tv_switch_account_username)));
        assertEquals("lisi", text(change.getWindow().getDecorView(), R.id.tv_switch_account_loginname));
        LinearLayout others = change.findViewById(R.id.ll_switch_accounts);
        // Only the account other than the signed-in one is listed, so two saved accounts leave one
        // row.
        assertEquals(1, others.getChildCount());
        assertEquals("zhangsan", ((TextView) others.getChildAt(0)).getText().toString());

        others.getChildAt(0).performClick();
        assertLoggedOut(change, token);
    }

    @Test
    public void settingsKeepTheAutoLoadChoiceAndLogOut() throws Exception {
        // The auto-load key is the stored user id followed by isAutoLoadCourse; with id 10003 the
        // key is 10003isAutoLoadCourse.
        prefs().edit().putString("userId", "10003").commit();
        Activity settings = open(CommonSettingActivity.class, "wangwu", null);
        String token = prefs().getString("access_token", "");
        // Toggling the switch and then leaving by the left button must persist the choice, which
        // is read after leaving.
        settings.findViewById(R.id.tb_common_setting).performClick();
        settings.findViewById(R.id.ibtn_left).performClick();
        assertTrue(prefs().getBoolean("10003isAutoLoadCourse", false));

        // A new settings screen is built without signing in again, so the logout ends the same
        // session.
        settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_witch_account_logout).performClick();
        assertLoggedOut(settings, token);
    }

    /**
     * Fills the old, new and confirm fields, then submits the form.
     */
    private static void change(Activity screen, String old, String now, String confirm) {
        ((EditText) screen.findViewById(R.id.et_reset_pwd_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_reset_pwd_new)).setText(now);
        ((EditText) screen.findViewById(R.id.et_reset_pwd_confirm)).setText(confirm);
        screen.findViewById(R.id.btn_reset_pwd_submit).performClick();
    }

    /** A mismatch is refused on the screen, a wrong old password by the server; the new one then holds. No password is in a request's URL. */
    private static void changesThePassword(Class<? extends Activity> screen, String old, String now, String wrongOld) {
        Activity form = open(screen, "zhaoliu", null);
        // A confirm value that differs from the new one is caught on the screen and reported in a
        // dialog.
        change(form, old, now, now + "x");
        assertEquals("两次输入的密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        change(form, wrongOld, now, now);
        // A wrong old password is refused by the server. The test checks the refusal toast only by
        // its first character.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("原"));
        change(form, old, now, now);
        TestServer.await(form::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        // Request URLs are logged under the info tag, and none may carry a Password= parameter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info")) {
            assertFalse(item.msg, item.msg.startsWith("请求url:") && item.msg.contains("Password="));
        }

        // the server holds the new one: it changes back from it
        Activity back = Robolectric.buildActivity(screen).setup().get();
        // Changing back from the new password proves the server stored it, and it restores the
        // original password.
        change(back, now, old, old);
        TestServer.await(back::isFinishing);
    }

    @Test
    public void changesTheLoginPassword() {
        // The new password holds an ampersand and a space, which would split or break a query
        // string if sent there unencoded.
        changesThePassword(ResetPwdActivity.class, "123456", "new&pass 1", "654321");
    }

    @Test
    public void changesTheWithdrawalPassword() {
        changesThePassword(ResetPayPwdActivity.class, "123456", "pay654321", "111111");
    }
}
