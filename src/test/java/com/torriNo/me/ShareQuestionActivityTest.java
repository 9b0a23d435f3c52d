package com.torriNo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelin.frame.Config;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.testsupport.TestServer;
import com.torriNo.utils.GsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a share or a question (the sharing area's "发布分享经验" / "发布问答").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQuestionActivityTest {

    @Before
    public void setUp() {
        Config.context = RuntimeEnvironment.getApplication();
        TestServer.signIn("wangwu");
    }

    @Test
    public void aPublishedShareShowsInTheAreaUnderItsTheme() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQuestionActivity.class)
                .putExtra("type", "2").putExtra("themePlan", "7");
        ShareQuestionActivity activity = Robolectric.buildActivity(ShareQuestionActivity.class, intent).setup().get();
        TextView theme = activity.findViewById(R.id.tvw_theme_name);
        TestServer.await(() -> "产品知识".equals(theme.getText().toString()));

        // another theme picked from the list
        activity.findViewById(R.id.llt_theme).performClick();
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(themes).clickOnItem(5);
        assertEquals("客户服务", theme.getText().toString());

        ((EditText) activity.findViewById(R.id.edt_content)).setText("耐心倾听是服务的第一步");
        activity.findViewById(R.id.btn_right).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());

        ItemTheme share = area("&askshare=2&themeId=8").get(0);
        assertEquals("耐心倾听是服务的第一步", StringUtil.decodeUnicode(share.questioncontent));
        assertEquals("王五", share.userName);
    }

    @Test
    public void aQuestionNeedsAThemeAndGoesUnderQuestions() {
        ShareQuestion2Activity activity = Robolectric.buildActivity(ShareQuestion2Activity.class,
                new Intent().putExtra("type", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("新人如何快速熟悉产品？");
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择主题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llt_theme).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        activity.findViewById(R.id.btn_right).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("新人如何快速熟悉产品？", StringUtil.decodeUnicode(area("&askshare=1&themeId=7").get(0).questioncontent));
        for (ItemTheme share : area("&askshare=2&themeId=7")) {
            assertFalse(StringUtil.decodeUnicode(share.questioncontent).startsWith("新人"));
        }
    }

    /** The area's list as the sharing screens ask for it. */
    private static List<ItemTheme> area(String filter) {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getQuestionArea?page_size=10&page_no=1" + filter);
        ModelTask task = new ModelTask(param, RuntimeEnvironment.getApplication(), null, 3);
        List<ItemTheme> found = new ArrayList<>();
        boolean[] done = {false};
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            public void success(Object result) {
                try {
                    found.addAll(GsonUtil.getGsonList(new JSONObject(result.toString()).getJSONArray("list").toString(), ItemTheme.class));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                done[0] = true;
            }

            public void fail(BaseTask.RemoteTaskException e) {
                done[0] = true;
            }

            public void update(int progress) {
            }
        });
        task.execute();
        TestServer.await(() -> done[0]);
        return found;
    }
}
