/*
 * Drives the publish form end to end against the test server: first a share with a re-picked theme
 * and a gallery picture, then a question that is refused until a theme is picked. Each test fills
 * the form, taps the right button, waits for the form to finish and then checks the server's
 * question area through area(). area() sends the same POST the sharing screens send and parses its
 * list. The share test then opens the feed and the detail screen and compares the picture they
 * link to with the locally written bytes, using shownPicture and UserInfoSettingActivityTest.read.
 */
package com.torriNo.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a share (with a picture from the gallery) or a question (the sharing area's "发布分享经验" / "发布问答").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQuestionActivityTest {

    @Before
    public void setUp() {
        // Set before any screen or ModelTask is built, so the framework's static context points at
        // the test application; setUp runs before each test, so each test starts signed in as the
        // same user.
        Config.context = RuntimeEnvironment.getApplication();
        TestServer.signIn("wangwu");
    }

    @Test
    public void aPublishedShareShowsInTheAreaUnderItsThemeWithItsPicture() throws Exception {
        // The type extra pairs with the askshare filter used afterwards: type 2 with askshare=2
        // here, type 1 with askshare=1 in the question test. So the extra decides which list the
        // post lands in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQuestionActivity.class)
                .putExtra("type", "2").putExtra("themePlan", "7");
        ShareQuestionActivity activity = Robolectric.buildActivity(ShareQuestionActivity.class, intent).setup().get();
        TextView theme = activity.findViewById(R.id.tvw_theme_name);
        // The preset theme's name arrives asynchronously, so the test waits for it before opening
        // the theme list.
        TestServer.await(() -> "产品知识".equals(theme.getText().toString()));

        // another theme picked from the list
        activity.findViewById(R.id.llt_theme).performClick();
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        // Index 5 is the sixth entry of the dialog's list; the label check right after confirms
        // which one was taken.
        shadowOf(themes).clickOnItem(5);
        assertEquals("客户服务", theme.getText().toString());

        // a picture picked from the gallery
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        // An 8 by 8 PNG is written to the cache dir so there is a real file whose bytes the server
        // must later hand back unchanged.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered by hand with a file URI, because Robolectric records the started
        // intent but runs no gallery.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((EditText) activity.findViewById(R.id.edt_content)).setText("耐心倾听是服务的第一步");
        activity.findViewById(R.id.btn_right).performClick();
        TestServer.await(activity::isFinishing);
        // The form ends with result code 1, which is Activity.RESULT_FIRST_USER rather than
        // RESULT_OK (-1).
        assertEquals(1, shadowOf(activity).getResultCode());

        // The first row of the share list under theme id 8 is taken as the new post, so this
        // relies on the newest entry coming first.
        ItemTheme share = area("&askshare=2&themeId=8").get(0);
        // Content read back from the server is passed through decodeUnicode before comparing, as
        // everywhere these tests read it.
        assertEquals("耐心倾听是服务的第一步", StringUtil.decodeUnicode(share.questioncontent));
        assertEquals("王五", share.userName);

        // the feed and the share's detail show the picture the server keeps
        Activity feed = SharingAreaActivityTest.open(SharingAreaActivity.class, "wangwu", null);
        // row waits until the feed lists the new share; that row's single picture is then tapped
        // to learn the address the viewer would open.
        String shown = shownPicture(SharingAreaActivityTest.row(feed.findViewById(R.id.lvw_list), "耐心倾听"), feed);
        // The bytes fetched from that address must equal the PNG written above, byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), UserInfoSettingActivityTest.read(shown));
        Activity detail = Robolectric.buildActivity(SharingItemDetailActivity.class,
                new Intent().putExtra("id", share.id).putExtra("type", "")).setup().get();
        // The detail builds its picture strip asynchronously; waiting for exactly one child keeps
        // shownPicture's count check from failing too early.
        TestServer.await(() -> ((ViewGroup) detail.findViewById(R.id.flowLayout)).getChildCount() == 1);
        // Feed and detail must both point at the same stored picture address.
        assertEquals(shown, shownPicture(detail.getWindow().getDecorView(), detail));
    }

    /** Taps the one picture the view shows and gives the address the picture viewer opens. */
    private static String shownPicture(View view, Activity screen) {
        // Both the feed row and the detail screen hold their pictures under this id; the count
        // check makes index 0 below unambiguous.
        ViewGroup pictures = view.findViewById(R.id.flowLayout);
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        // The tap starts the viewer, and the first entry of its imgPath array is the address of
        // the tapped picture.
        return shadowOf(screen).getNextStartedActivity().getStringArrayExtra("imgPath")[0];
    }

    @Test
    public void aQuestionNeedsAThemeAndGoesUnderQuestions() {
        ShareQuestion2Activity activity = Robolectric.buildActivity(ShareQuestion2Activity.class,
                new Intent().putExtra("type", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("新人如何快速熟悉产品？");
        activity.findViewById(R.id.btn_right).performClick();
        // The toast is checked right after the tap, with no wait, so the refusal happens
        // synchronously.
        assertEquals("请选择主题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llt_theme).performClick();
        // No theme was preset on this form, so the test waits until the dialog exists and has its
        // items before clicking.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        activity.findViewById(R.id.btn_right).performClick();
        TestServer.await(activity::isFinishing);
        // The question must come first under askshare=1 for theme 7, and the loop after it checks
        // that it did not also land among theme 7's shares.
        assertEquals("新人如何快速熟悉产品？", StringUtil.decodeUnicode(area("&askshare=1&themeId=7").get(0).questioncontent));
        for (ItemTheme share : area("&askshare=2&themeId=7")) {
            assertFalse(StringUtil.decodeUnicode(share.questioncontent).startsWith("新人"));
        }
    }

    /** The area's list as the sharing screens ask for it. */
    private static List<ItemTheme> area(String filter) {
        // The filter string is appended after the fixed query for the first page of ten, e.g.
        // "&askshare=2&themeId=8".
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getQuestionArea?page_size=10&page_no=1" + filter);
        ModelTask task = new ModelTask(param, RuntimeEnvironment.getApplication(), null, 3);
        List<ItemTheme> found = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag the enclosing method reads; a
        // plain boolean local could not be reassigned there.
        boolean[] done = {false};
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            public void success(Object result) {
                try {
                    // The response's list array is turned into ItemTheme objects; any parse error
                    // is rethrown unchecked because the listener method declares no exception.
                    found.addAll(GsonUtil.getGsonList(new JSONObject(result.toString()).getJSONArray("list").toString(), ItemTheme.class));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                done[0] = true;
            }

            public void fail(BaseTask.RemoteTaskException e) {
                // A failed request also ends the wait but leaves the list empty, so a caller that
                // takes get(0) then fails with IndexOutOfBoundsException.
                done[0] = true;
            }

            public void update(int progress) {
            }
        });
        task.execute();
        // Holds the test here until either callback has set the flag.
        TestServer.await(() -> done[0]);
        return found;
    }
}
