/*
 * Uploads a photo for plan 101. The test writes an 8×8 PNG into the cache directory and builds the
 * upload screen. It checks that the choose button starts an ACTION_PICK intent, then feeds the
 * file's Uri back as the picker's result. It expects the success toast and exactly one thumbnail
 * in the photo row.
 */
package com.torriNo.clsRoomTraining.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.torriNo.R;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos of a session: a photo picked from the gallery is uploaded and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTrainingUploadActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.signIn("lisi");
    }

    @Test
    public void aPickedPhotoIsUploadedAndShown() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // compress() writes real PNG bytes, so the screen gets a valid image when it reads the
            // picked file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassTrainingUploadActivity.class)
                .putExtra("planId", "101");
        ClassTrainingUploadActivity screen = Robolectric.buildActivity(ClassTrainingUploadActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_choose_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // receiveResult calls onActivityResult with the request the screen made, as if the gallery
        // had returned this file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        LinearLayout photos = screen.findViewById(R.id.ll_photos);
        // Any toast ends the wait, so a failure toast fails the equality below instead of running
        // into a timeout.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos.getChildCount());
    }
}
