package com.torriNo.tutoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tutoring photos full-screen: shown from the index asked (kept in range), one saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void showsThePhotosAndSavesOne() {
        String photo = TestServer.get().baseUrl() + "upload/tutoring/7001-1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new ArrayList<>(Arrays.asList(photo, photo))).putExtra("image_index", 5);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpgr_img);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btn_save).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".png"));
    }
}
