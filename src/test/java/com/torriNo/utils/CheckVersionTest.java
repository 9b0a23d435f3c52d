/*
 * Both tests run CheckVersion on a bare activity with a listener that records which callback ran.
 * Setup empties FileProvider's static cache and starts the server. With version 0.9 the dialog
 * offers version 1.0. Accepting it downloads the APK into the app download path, starts an
 * ACTION_VIEW installer intent and finishes the activity. Checked with true at the app's own
 * version, it only shows the up-to-date toast, with no dialog and no onUpdate.
 */
package com.torriNo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.renrelin.frame.utils.FileUtils;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The version check of the login and main screens against the server's version for this company
 * (stubs/data/login.json: 1.0): an older app is offered the update, which downloads and opens the
 * installer; the same version is told it is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
    private Activity activity;
    private boolean updated;
    private boolean cancelled;
    /**
     * Each test polls until one of the two flags is set.
     */
    private final CheckVersion.OnCheckListener listener = new CheckVersion.OnCheckListener() {
        public void onUpdate() {
            updated = true;
        }

        public void onCancel() {
            cancelled = true;
        }
    };

    /** FileProvider keeps the roots of the first application that used it: this test's application has others. */
    @Before
    public void setUp() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Starting the server also points AppConfig.baseURL at it before CheckVersion makes any
        // request.
        TestServer.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void olderAppIsOfferedTheUpdateAndInstallsTheDownload() throws Exception {
        // External storage is reported as mounted for the download in this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 0.9 is older than the server's 1.0, so the check offers the update.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9";
        new CheckVersion(activity, listener).checkVersion(false);
        TestServer.await(() -> updated || cancelled);
        assertFalse(cancelled);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // The message starts with the new version followed by a newline; the rest is not checked.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("是否更新版本:1.0\n"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
        File apk = new File(FileUtils.getAppDownLoadFilePath(activity), "TorriNo.apk");
        // The file holds exactly the body the server sent for version 1.0.
        assertEquals("APK torriNo-1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionIsToldItIsUpToDate() {
        // Here the argument is true and the package's version is not overridden.
        new CheckVersion(activity, listener).checkVersion(true);
        TestServer.await(() -> updated || cancelled);
        assertFalse(updated);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // No dialog was created in this test, only the toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
