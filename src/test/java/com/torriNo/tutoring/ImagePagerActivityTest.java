/*
 * One test opens the pager with two copies of a server photo URL and a start index past the end.
 * It checks that the pager lands on the last page, then saves and waits for the toast and the
 * single file in Download. The other test gives the base viewer a small local file with
 * picPathType "location" and waits for the same saved toast.
 */
package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;
import com.torriNo.view.viewPic.ViewPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tutoring photos full-screen: shown from the index asked (kept in range), one saved; the viewer it extends
 * also saves a photo shown from a file.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void showsThePhotosAndSavesOne() {
        // The URL is built from the running server's base URL, so the image is served by the test
        // server.
        String photo = TestServer.get().baseUrl() + "upload/tutoring/7001-1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new ArrayList<>(Arrays.asList(photo, photo))).putExtra("image_index", 5);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpgr_img);
        // Two pages and start index 5: the pager is kept in range and shows item 1, the last page.
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btn_save).performClick();
        // Saving runs off the main thread; the toast is the signal that it has finished.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        // Exactly one .png in Download shows that one save wrote one file.
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".png"));
    }

    @Test
    public void theViewerSavesAPhotoFromAFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Four bytes are enough content for the viewer to copy the file when saving.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPicActivity.class)
                .putExtra("imgPath", new String[] {photo.getPath()}).putExtra("picPathType", "location");
        Robolectric.buildActivity(ViewPicActivity.class, intent).setup().get().findViewById(R.id.btn_save).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());
    }
}
