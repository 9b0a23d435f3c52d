/*
 * Tests the personal info screen against the test server: editing the profile through the area and
 * superior pickers and the sex dialog, and changing the avatar from the camera or the gallery.
 * Pickers are answered by building SelectAreaActivity from the intent the screen started and
 * handing its result back by hand. The camera is answered by writing a PNG where the screen looks
 * for it. Saved values are checked by opening the screen again. The uploaded avatar is checked by
 * fetching the profile and then the picture with read, which ShareQuestionActivityTest also uses.
 */
package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrelin.frame.utils.FileUtils;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Personal info: the profile shown, the area and the direct superior picked and searched in
 * SelectAreaActivity, the sex chosen, a wrong phone refused, the save kept by the server; a new
 * avatar from the camera uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSettingActivityTest {

    @Test
    public void picksAreaAndSuperiorAndSavesTheProfile() {
        Activity info = open(UserInfoSettingActivity.class, "zhaoliu", null);
        // The test waits for the name to load, then reads the area and sex expected from the same
        // load.
        TestServer.await(() -> "赵六".equals(text(info.getWindow().getDecorView(), R.id.et_userinfo_setting_name)));
        assertEquals("广州", text(info.getWindow().getDecorView(), R.id.tv_userinfo_setting_area));
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.tv_userinfo_setting_sex));

        info.findViewById(R.id.tv_userinfo_setting_area).performClick();
        // Each pick searches with a keyword, expects one matching row and returns it to this
        // screen.
        pick(info, "南", "南京");
        info.findViewById(R.id.tv_userinfo_setting_manager).performClick();
        pick(info, "王", "王五");
        info.findViewById(R.id.tv_userinfo_setting_sex).performClick();
        // Item 0 of the sex dialog is chosen; the reopened screen must show it after saving,
        // replacing the earlier value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("南京", text(info.getWindow().getDecorView(), R.id.tv_userinfo_setting_area));
        assertEquals("王五", text(info.getWindow().getDecorView(), R.id.tv_userinfo_setting_manager));

        EditText phone = info.findViewById(R.id.et_userinfo_setting_phone);
        // A seven-digit number is refused with a toast at once; the eleven-digit one below goes
        // through.
        phone.setText("1390000");
        info.findViewById(R.id.btn_userinfo_setting_save).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000009");
        info.findViewById(R.id.btn_userinfo_setting_save).performClick();
        // The success toast comes only after the server answers, so the test waits for it.
        TestServer.await(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = open(UserInfoSettingActivity.class, "zhaoliu", null);
        // A second instance loads from the server, so matching values here prove the save was
        // stored and not only shown.
        TestServer.await(() -> "13900000009".equals(text(again.getWindow().getDecorView(), R.id.et_userinfo_setting_phone)));
        assertEquals("南京", text(again.getWindow().getDecorView(), R.id.tv_userinfo_setting_area));
        assertEquals("王五", text(again.getWindow().getDecorView(), R.id.tv_userinfo_setting_manager));
        assertEquals("男", text(again.getWindow().getDecorView(), R.id.tv_userinfo_setting_sex));
    }

    private static Activity openWithCameraAndStorage() {
        // Permissions are granted before the screen is built, so they are already held when the
        // popup's buttons are tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return open(UserInfoSettingActivity.class, "lisi", null);
    }

    /** The avatar's popup, switched to its picture choices (camera and gallery). */
    private static View pictureMenu(Activity info) {
        info.findViewById(R.id.ll_userinfp_setting_upload).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping this button switches the popup to its picture choices. The same content view is
        // returned, so callers tap its buttons directly.
        pop.findViewById(R.id.btn_popup_change_icon).performClick();
        return pop;
    }

    @Test
    public void uploadsTheCameraPictureAsTheAvatar() throws Exception {
        Activity info = openWithCameraAndStorage();
        View pop = pictureMenu(info);
        // After the switch the same button id starts the camera, so it is tapped a second time.
        pop.findViewById(R.id.btn_popup_change_icon).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera app writes its picture where it was asked to
        File picture = new File(FileUtils.getAppImageFilePath(info) + "pic.png");
        // A small real PNG is written, so its bytes can be compared with what the server serves
        // after the upload.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data; the picture is the file written just above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.await(() -> "更新头像成功!".equals(ShadowToast.getTextOfLatestToast()));

        // the server now serves that file as the user's head
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", 0).getString("access_token", "");
        String profile = new String(read(AppConfig.baseURL + "api/person/getUserInfo?token=" + token), StandardCharsets.UTF_8);
        // The profile's obj.user_head holds the avatar address, and the bytes served there must
        // equal the file written above.
        String head = new JSONObject(profile).getJSONObject("obj").getString("user_head");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), read(head));
    }

    @Test
    public void aGalleryPictureThatCannotBeReadIsRefused() {
        Activity info = openWithCameraAndStorage();
        View pop = pictureMenu(info);
        pop.findViewById(R.id.btn_popup_view_icon).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // the gallery's media store knows the picture but gives no file path for it
        Robolectric.setupContentProvider(NoPathMediaStore.class, "media");
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        // The refusal toast is checked at once, with no wait.
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
    }

    /** A media store whose rows have no DATA path, as on newer systems. */
    public static class NoPathMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the requested columns and one row holding a single null value. That
            // fits a one-column projection; with more columns addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        /**
         * Only query is used here; the remaining operations return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fetches the address with a plain stream and returns all its bytes; try-with-resources closes
     * the stream even when reading throws.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Searches the picker the screen opened, taps the single match and hands its result back. */
    private static void pick(Activity info, String keyword, String name) {
        Intent intent = shadowOf(info).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectAreaActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.rfl_select_area);
        ListAdapter rows = MClassActivityTest.rows(list);
        // The picker's first load must list at least three rows before the search, so the search
        // visibly narrows a full list.
        TestServer.await(() -> rows.getCount() >= 3);
        ((EditText) picker.findViewById(R.id.et_select_area_keyword)).setText(keyword);
        picker.findViewById(R.id.ibtn_select_area_search).performClick();
        // The search must narrow the list to exactly one row, whose label must be the expected
        // name.
        TestServer.await(() -> rows.getCount() == 1);
        assertEquals(name, text(rows.getView(0, null, list), R.id.tv_item_select_area));
        rows.getView(0, null, list).performClick();
        // Robolectric does not deliver results, so the picker's result code and intent are handed
        // back to the info screen here.
        shadowOf(info).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
