/*
 * Builds a fresh LoginActivity for each test with no one signed in, then reads the "TorriNo"
 * SharedPreferences for what the login stored. signIn fills both fields and presses the button;
 * FlashScreenActivityTest reuses it. Success is judged by the screen finishing and by the server's
 * getUserInfo, which get fetches over HTTP, accepting the stored token. edits gathers the dialog's
 * EditText fields in layout order, so the first-sign-in test can fill them by position.
 */
package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Signing in through the login screen against the server stand-in (stubs/data/login.json, password 123456):
 * the token is stored and the main screen opens; a wrong password stores nothing; a first sign-in sends the
 * personal data asked for; "admin" signs in for the company picked; a forgotten password is sent by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestServer.get();
        // The preferences file the login writes its token and user fields into.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", Context.MODE_PRIVATE);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the name and password into the login screen and presses its button. */
    static void signIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pass_word)).setText(password);
        // The login request runs asynchronously, so callers await its outcome.
        login.findViewById(R.id.ibtn_login).performClick();
    }

    @Test
    public void signingInStoresTheTokenAndOpensTheMainScreen() throws Exception {
        signIn(login, "lisi", "123456");
        // Finishing is the sign that the login succeeded.
        TestServer.await(login::isFinishing);
        assertEquals(MainActivityGroup.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String token = prefs.getString("access_token", "");
        assertEquals("李四", prefs.getString("userName", ""));
        assertEquals("张三", prefs.getString("supervisor", ""));
        // The server resolves the stored token to lisi's account, which shows the token is valid.
        assertTrue(get("api/loginMgt/getUserInfo?token=" + token).contains("\"loginId\":\"lisi\""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        signIn(login, "lisi", "654321");
        // The test first waits for any toast, then checks its text.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty default means either no token was written or an empty one was.
        assertEquals("", prefs.getString("access_token", ""));
        assertFalse(prefs.contains("userId"));
    }

    @Test
    public void aFirstSignInSendsThePersonalDataAskedFor() throws Exception {
        signIn(login, "wangwu", "123456");
        // The wait is for the dialog with this title, not just any dialog.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "完善个人信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<>();
        // Starting from the window's decor view ensures every field in the dialog is found.
        edits(dialog.getWindow().getDecorView(), fields);
        // In layout order the fields are phone, mail and ID number.
        fields.get(0).setText("13900000003");
        fields.get(1).setText("wangwu@example.com");
        fields.get(2).setText("110101198001011111");
        // The positive button sends the data, and the login then goes on to finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(login::isFinishing);
        String info = get("api/loginMgt/getUserInfo?token=" + prefs.getString("access_token", ""));
        // info is also the failure message, so a failing assertion shows the server's reply.
        assertTrue(info, info.contains("\"mobilePhone\":\"13900000003\""));
        assertTrue(info, info.contains("\"userMail\":\"wangwu@example.com\""));
    }

    @Test
    public void theAdminSignsInForTheCompanyPicked() {
        ((EditText) login.findViewById(R.id.et_user_name)).setText("admin");
        // Typing "admin" alone makes the screen fetch the companies and show the company row.
        TestServer.await(() -> login.findViewById(R.id.ll_select_company).getVisibility() == View.VISIBLE);
        Spinner companies = login.findViewById(R.id.sp_select_company);
        // admin has 2 companies in the test data.
        assertEquals(2, companies.getAdapter().getCount());
        // what the platform reports when the second company is picked (Robolectric's Spinner passes no row)
        companies.getOnItemSelectedListener().onItemSelected(companies,
                companies.getAdapter().getView(1, null, companies), 1, 1);
        signIn(login, "admin", "123456");
        TestServer.await(login::isFinishing);
        // Picking position 1 stores companyId "2".
        assertEquals("2", prefs.getString("companyId", ""));
        assertEquals("管理员", prefs.getString("userName", ""));
    }

    @Test
    public void aForgottenPasswordIsSentBySms() {
        // The forgot-password dialog opens synchronously, so it is the latest dialog at once.
        login.findViewById(R.id.btn_forget).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_forget_pwd_msg_account)).setText("lisi");
        ((EditText) dialog.findViewById(R.id.et_forget_pwd_msg_phone)).setText("13800000002");
        dialog.findViewById(R.id.btn_forget_pwd_msg_ok).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // This text is the success message for the SMS request.
        assertEquals("短信发送成功，请注意查收!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth-first in child order, so fields are added in the order the layout lists them.
     */
    private static void edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String get(String path) throws Exception {
        // The URL is AppConfig.baseURL plus the path, and the reply is decoded as UTF-8.
        try (InputStream in = new URL(AppConfig.baseURL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
