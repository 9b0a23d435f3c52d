/*
 * DownLoadManage is a singleton held in a static field, and @Before clears that field by
 * reflection so getInstance builds a fresh one for each test. Each download test registers a
 * listener that captures the model passed to endDownLoad, adds the link, starts it by index, and
 * waits until that model arrives. The checks then cover how the link was split into name and
 * suffix, the final file under downLoadPath named by key and suffix, and the record saved in the
 * download table.
 */
package com.renrelin.frame.downLoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrelin.frame.DBUtils.DownLoadDBManage;
import com.renrelin.frame.models.DownLoadModel;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A file downloaded through DownLoadManage, as the course screens do: one record per link, kept in the
 * download table with its progress, and the file under the download folder by its key.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManageTest {

    /** The app's screens create the one instance on their test's application: this test starts without it. */
    @Before
    public void forgetTheInstanceOfAnEarlierTest() throws Exception {
        // The private static field is read by name, so renaming it in DownLoadManage breaks this
        // set-up.
        Field instance = DownLoadManage.class.getDeclaredField("downLoadManage");
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    /** Holds the model of the download that ends; a failed download fails the test. */
    private static DownLoadModel[] listenForTheEnd(DownLoadManage manage) {
        // A one-element array lets the anonymous listener hand the ended model back to the test.
        final DownLoadModel[] ended = new DownLoadModel[1];
        manage.setListenser(new DownLoadListenser() {
            public void beginDownLoad(DownLoadModel model) {
            }

            public void upDateDownLoad(DownLoadModel model) {
            }

            public void pauseDownLoad(DownLoadModel model) {
            }

            public void endDownLoad(DownLoadModel model) {
                ended[0] = model;
            }

            public void errDownLoad(DownLoadModel model) {
                throw new AssertionError("download failed");
            }
        });
        return ended;
    }

    @Test
    public void downloadIsRecordedAndEndsWithTheWholeFile() throws Exception {
        String url = TestServer.get().baseUrl() + "download/torriNo-1.0.apk";
        // The database helper is named by its class name, and this test's DownLoadDBManage uses
        // the same helper.
        DownLoadManage manage = DownLoadManage.getInstance(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        final DownLoadModel[] ended = listenForTheEnd(manage);
        int index = manage.add(url);
        // Adding a link already in the list returns the existing index instead of creating a
        // second record.
        assertEquals(index, manage.add(url));
        manage.start(index);
        TestServer.await(() -> ended[0] != null);

        DownLoadModel model = ended[0];
        // The last path segment "torriNo-1.0.apk" splits at its last dot into the name
        // "torriNo-1.0" and the suffix "apk".
        assertEquals("torriNo-1.0", model.getName());
        assertEquals("apk", model.getSuffix());
        File file = new File(DownLoadManage.downLoadPath + model.getKey() + ".apk");
        // The expected body is what the server returns for this link.
        assertEquals("APK torriNo-1.0.apk", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        List<DownLoadModel> saved = new DownLoadDBManage(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper").query();
        assertEquals(1, saved.size());
        assertEquals(url, saved.get(0).getUrl());
        // Total and current size both equal the file length, so the download is recorded as
        // complete.
        assertEquals(file.length(), saved.get(0).getTotalSize());
        assertEquals(file.length(), saved.get(0).getCurrSize());
        // After the end, the record is neither downloading nor paused.
        assertTrue(!saved.get(0).isDownLoad() && !saved.get(0).isPause());
    }

    @Test
    public void aDownloadStartedAgainOverALeftTempFileEndsWithTheWholeFile() throws Exception {
        String url = TestServer.get().baseUrl() + "download/torriNo-1.0.apk";
        DownLoadManage manage = DownLoadManage.getInstance(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        final DownLoadModel[] ended = listenForTheEnd(manage);
        int index = manage.add(url);
        // the first bytes of an earlier run that stopped; the server answers with the whole file
        String key = manage.getDownLoadList().get(index).getKey();
        Files.write(new File(DownLoadManage.downLoadPath + key + ".tmp").toPath(), "APK torri".getBytes(StandardCharsets.UTF_8));
        manage.start(index);
        TestServer.await(() -> ended[0] != null);

        File file = new File(DownLoadManage.downLoadPath + key + ".apk");
        // The final file must hold only the whole body, not the leftover "APK torri" followed by
        // it.
        assertEquals("APK torriNo-1.0.apk", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLinkWithoutASuffixIsAdded() {
        String url = TestServer.get().baseUrl() + "download/torriNo";
        DownLoadManage manage = DownLoadManage.getInstance(RuntimeEnvironment.getApplication(), "com.torriNo.dbUtil.DBHelper");
        int index = manage.add(url);
        // With no dot in the last segment, the whole segment becomes the name.
        assertEquals("torriNo", manage.getDownLoadList().get(index).getName());
        assertEquals(index, manage.add(url));
    }
}
