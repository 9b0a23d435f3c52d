package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * The Q&A web page: a share of a theme-2 question that the page asks for is counted by the server
 * once WeChat has sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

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
        int before = sharesToday(token);

        Object js = shadowOf((WebView) page.findViewById(R.id.wbw_web)).getJavascriptInterface("jsObj");
        Method share = js.getClass().getMethod("shareWithUrl", String.class, String.class, String.class, String.class,
                String.class);
        share.setAccessible(true);
        share.invoke(js, "销售技巧", "开场先问客户的需求", "upload/301-1.png", "2", "301");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llt_wx).performClick();
        TestServer.await(() -> sharesToday(token) == before + 1);
    }
}
