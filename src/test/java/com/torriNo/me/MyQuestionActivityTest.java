/*
 * Exercises the bridge object jsObj that the web screens put on their WebView, calling its
 * shareWithUrl by reflection the way a page script would. One test reads today's share count from
 * the server before and after a five-argument share. Another calls the three-argument share from a
 * separate thread on two screens. A third checks which URLs receive the session cookie. The
 * session id is a private static on HttpUtil, set by reflection and cleared after every test so
 * one test's session does not reach the next.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.renrelin.frame.httpUtils.HttpUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The web pages of the me area: a share of a theme-2 question that the Q&A page asks for is counted by
 * the server once WeChat has sent it; a page's share shows its popup; the session goes to the app server only.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

    /**
     * Reads todayShareCount from obj in the getAppMoef reply; any failure is rethrown unchecked so
     * the method can sit inside an await lambda.
     */
    private static int sharesToday(String token) {
        try {
            String reply = new String(UserInfoSettingActivityTest.read(AppConfig.baseURL
                    + "api/appMessage/getAppMoef?token=" + token), StandardCharsets.UTF_8);
            return new JSONObject(reply).getJSONObject("obj").getInt("todayShareCount");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aShareThePageAsksForIsCounted() throws Exception {
        Activity page = open(MyQuestionActivity.class, "lisi", new Intent().putExtra("url", AppConfig.baseURL + "vue/index.html"));
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", 0).getString("access_token", "");
        // The count is taken before sharing, so the test expects a rise of exactly one rather than
        // a fixed value.
        int before = sharesToday(token);

        Object js = shadowOf((WebView) page.findViewById(R.id.wbw_web)).getJavascriptInterface("jsObj");
        // shareWithUrl is looked up by its parameter types; this five-string form carries the
        // theme number and id.
        Method share = js.getClass().getMethod("shareWithUrl", String.class, String.class, String.class, String.class,
                String.class);
        share.setAccessible(true);
        // Theme 2 with id 301; this call only shows the popup, and the share is not sent until the
        // WeChat row in it is clicked.
        share.invoke(js, "销售技巧", "开场先问客户的需求", "upload/301-1.png", "2", "301");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llt_wx).performClick();
        // The server is polled until the count is before plus one, for example 4 before and 5
        // after.
        TestServer.await(() -> sharesToday(token) == before + 1);
    }

    /** Sets the session id that HttpUtil keeps from the server's Set-Cookie. */
    private static void session(String id) throws Exception {
        // sessionId is a private static field, so it is made accessible and set with a null
        // receiver.
        Field session = HttpUtil.class.getDeclaredField("sessionId");
        session.setAccessible(true);
        session.set(null, id);
    }

    @After
    public void endSession() throws Exception {
        // Runs after every test, even ones that never set a session, so the next test starts with
        // none.
        session(null);
    }

    /** A share that a page's script asks for, from the bridge's own thread, shows the share popup. */
    @Test
    public void aShareFromScriptShowsItsPopup() throws Exception {
        session("JSESSIONID=A1");
        // The same check runs on both screens, each with its own bridge object.
        for (Class<? extends Activity> screen : Arrays.asList(CommonWebView.class, MyIntegralActivity.class)) {
            Activity page = open(screen, "lisi", new Intent().putExtra("url", AppConfig.baseURL + "vue/index.html"));
            Object js = shadowOf((WebView) page.findViewById(R.id.wbw_web)).getJavascriptInterface("jsObj");
            Method share = js.getClass().getMethod("shareWithUrl", String.class, String.class, String.class);
            share.setAccessible(true);
            Throwable[] thrown = new Throwable[1];
            // The call runs on its own thread, not the main looper, as a bridge call from a page
            // would. Any exception is kept and asserted after join, since one thrown on that
            // thread would not by itself fail the test.
            Thread bridge = new Thread(() -> {
                try {
                    share.invoke(js, "积分榜", "本月积分", AppConfig.baseURL + "upload/301-1.png");
                } catch (Exception e) {
                    // invoke wraps what the bridge threw, so its cause is kept.
                    thrown[0] = e.getCause();
                }
            });
            bridge.start();
            bridge.join();
            // Work the bridge posted to the main thread runs only when the looper is idled, so the
            // popup check must come after this.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(thrown[0]);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    /** The session id goes to the app server's pages only. */
    @Test
    public void theSessionCookieIsSetForTheAppServerOnly() throws Exception {
        session("JSESSIONID=A1");
        open(CommonWebView.class, "lisi", new Intent().putExtra("url", "https://other.example/page.html"));
        // A foreign host gets no cookie at all.
        assertNull(CookieManager.getInstance().getCookie("https://other.example/page.html"));
        open(CommonWebView.class, "lisi", new Intent().putExtra("url", AppConfig.baseURL + "vue/index.html"));
        // The app server's page gets exactly the stored session string.
        assertEquals("JSESSIONID=A1", CookieManager.getInstance().getCookie(AppConfig.baseURL + "vue/index.html"));
    }
}
