/*
 * Checks how the app's web screen handles server pages. open loads an h5 page in WebViewActivity
 * for a signed-in user. The web view's client is then fed server links: a goApp link must start
 * the course detail screen, and another server page must open a new web screen. Finally the page
 * bridge is called to fetch app settings into static fields.
 */
package com.torriNo.mclass.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.torriNo.R;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.testsupport.TestServer;
import com.torriNo.utils.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's web pages: links of the server's pages open the app's screens, and the page's
 * bridge fetches the company's WeChat app.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    /** A page of the server opened in the app's web screen, zhangsan signed in. */
    public static WebViewActivity open() {
        TestServer.signIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", AppConfig.baseURL + "h5/index.html").putExtra("title", "活动");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void serverLinksOpenTheirScreens() {
        WebViewActivity activity = open();
        CommonWebView web = activity.findViewById(R.id.wbw_web);
        // The client is taken from the shadow, so links can be fed to it directly as if the page
        // had navigated to them.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A goApp link names the target screen and its id in query parameters: name onlineCourse
        // with id 5 starts the course detail screen with courseId 5.
        client.shouldOverrideUrlLoading(web, AppConfig.baseURL + "goApp?name=onlineCourse&id=5&url=");
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("5", course.getStringExtra("courseId"));

        // An ordinary server page is not loaded in place. It opens in a new web screen with the
        // full URL and the tab bar hidden.
        client.shouldOverrideUrlLoading(web, AppConfig.baseURL + "h5/myTask.html?id=3");
        Intent task = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(AppConfig.baseURL + "h5/myTask.html?id=3", task.getStringExtra("url"));
        assertFalse(task.getBooleanExtra("isShowTab", true));
    }

    @Test
    public void bridgeFetchesTheCompanysWechatApp() {
        WebViewActivity activity = open();
        // The bridge call with id 1 answers asynchronously and stores the fetched values in static
        // Properties fields. The test therefore waits on the app id before reading the secret.
        new JsObj(activity).getWechatInfo("1");
        TestServer.await(() -> "wx-example-1".equals(Properties.APP_ID));
        assertEquals("example-secret-1", Properties.APP_SECRECT);
    }
}
