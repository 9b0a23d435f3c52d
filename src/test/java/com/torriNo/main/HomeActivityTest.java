/*
 * Covers three paths reached from the home page. The scan test clicks the scan button, builds
 * CaptureActivity from the started intent, and types a code into its manual entry field. It then
 * returns the capture screen's result to HomeActivity; the course dialog appears, and its join
 * button starts SignInActivity with the plan id. The banner test calls MyOnBannerListener directly
 * with a jsObj:issue url and checks that WebViewActivity receives the page with the token added.
 * The last test calls HomePresenter.handleCourseData and captures the list its view receives.
 */
package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.clsRoomTraining.SignInActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.iview.IHomeView;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.HomeDataListBean;
import com.torriNo.main.models.NewCourseBean;
import com.torriNo.main.presenter.HomePresenter;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scanning a training course's code on the home page: the course is looked up, shown, and joined, which opens
 * its sign-in (stubs/data/clsroom.json: KT0104 is published, zhaoliu is not in it); a banner's page opened signed in;
 * the home presenter's new courses (a page of stubs/data/curriculum.json's new courses) reaching its view.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void aScannedCourseCodeIsShownAndJoined() {
        TestServer.signIn("zhaoliu");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_scan).performClick();
        // The scan intent is kept because it is used twice: to build CaptureActivity and to pair
        // the result with its request in receiveResult.
        Intent scan = shadowOf(home).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((EditText) capture.findViewById(R.id.et_capture_result)).setText("KT0104");
        capture.findViewById(R.id.btn_capture_ok).performClick();
        // Delivers the capture screen's result code and intent to the home screen, as if the
        // capture screen had finished.
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // The check also looks for the course name field, because the latest dialog alone need not
        // be the course dialog yet.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_search_course_cn) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // These are the details of course KT0104 from clsroom.json.
        assertEquals("《 团队管理 》", ((TextView) dialog.findViewById(R.id.tv_search_course_cn)).getText().toString());
        assertEquals("时间: 2030-09-01", ((TextView) dialog.findViewById(R.id.tv_search_course_time)).getText().toString());
        assertEquals("课程编号: KT0104", ((TextView) dialog.findViewById(R.id.tv_search_course_no)).getText().toString());
        dialog.findViewById(R.id.btn_activity_course_add).performClick();
        // Joining is a server call; peek waits for the started intent without consuming it, and
        // getNextStartedActivity then takes it.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Code KT0104 maps to plan id 104 in the test data.
        assertEquals("104", signIn.getStringExtra("appMasterPlanId"));
    }

    @Test
    public void anIssueBannerWhosePageHasNoQueryOpensThatPageSignedIn() {
        String token = TestServer.signIn("zhaoliu");
        // A plain Activity is enough to serve as the context the listener starts the page from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeDataListBean banner = new HomeDataListBean();
        // After the "jsObj:issue?" prefix comes a page url that has no query of its own.
        banner.url = "jsObj:issue?" + AppConfig.baseURL + "vue/index.html";
        new MyOnBannerListener(home, Collections.singletonList(banner), null).OnBannerClick(0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Because the page had no query, the token is added after a "?" as token=<stored token>.
        assertEquals(AppConfig.baseURL + "vue/index.html?token=" + token, page.getStringExtra("url"));
    }

    @Test
    public void theHomePresentersNewCoursesReachItsViewAsAList() {
        TestServer.signIn("zhaoliu");
        List<List<NewCourseBean>> got = new ArrayList<>();
        new HomePresenter(new IHomeView() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void handleData(HomeDataBean dataBean) {
            }

            @Override
            public void handleCourseData(List<NewCourseBean> list) {
                got.add(list);
            }
        }).handleCourseData();
        // The course data arrives asynchronously through the view's callback.
        TestServer.await(() -> !got.isEmpty());
        // The first page of new courses holds 9 entries.
        assertEquals(9, got.get(0).size());
        assertEquals("商务礼仪", got.get(0).get(0).name);
    }
}
