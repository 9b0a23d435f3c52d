/*
 * Exercises ReadingListAdapter outside any real list. A plain Activity with Wi-Fi set as the
 * active network hosts the adapter, rows are built with getView into a bare FrameLayout, and a row
 * button's click starts a download from the test server. The button text is re-read by calling
 * getView again with the same row as convertView, so the row shows what the adapter holds at that
 * moment. The tests cover opening a finished file in the pdf viewer, rebinding a reused row to an
 * item that is not downloaded, and DownLoadManage dropping a failed item while a second download
 * completes.
 */
package com.torriNo.clsRoomTraining.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.models.DownLoadModel;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ReadingModel;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.vudroid.pdfdroid.codec.PdfViewerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A reading of a plan: on Wi-Fi its row downloads the file from the server, then shows it as
 * downloaded and opens it in the pdf viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingListAdapterTest {

    /** An activity on Wi-Fi, with the server up. */
    private static Activity onWifi() {
        // The test server is started before the activity exists, so any request made from a row
        // reaches it.
        TestServer.get();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is set, to connected Wi-Fi; no mobile entry is configured.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return activity;
    }

    /** The adapter over readings of course type 1 at those paths. */
    private static ReadingListAdapter readings(Activity activity, String... paths) {
        List<ReadingModel> readings = new ArrayList<>();
        for (String path : paths) {
            // Each reading gets only a path and course type "1"; the row shows the path's last
            // segment as its name.
            ReadingModel reading = new ReadingModel();
            reading.setPath(path);
            reading.setCourseType("1");
            readings.add(reading);
        }
        return new ReadingListAdapter(activity, readings);
    }

    @Test
    public void aReadingIsDownloadedAndThenOpensInThePdfViewer() throws Exception {
        Activity activity = onWifi();
        ReadingListAdapter adapter = readings(activity, "upload/reading/communication.pdf");
        FrameLayout parent = new FrameLayout(activity);

        // With a null convertView the row is inflated fresh and shows the download label until its
        // button is pressed.
        View row = adapter.getView(0, null, parent);
        TextView button = row.findViewById(R.id.tv_item_mclass_down);
        assertEquals("communication.pdf", ((TextView) row.findViewById(R.id.tv_item_mclass_name)).getText().toString());
        assertEquals("下载", button.getText().toString());
        button.performClick();
        // Passing the same row as convertView rebinds it, so the label is read from the adapter's
        // current state.
        TestServer.await(() -> "已下载".equals(((TextView) adapter.getView(0, row, parent)
                .findViewById(R.id.tv_item_mclass_down)).getText().toString()));

        button.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
        // The opened Uri points at the saved file, whose bytes must match what the server served,
        // decoded as UTF-8.
        assertEquals("%PDF-1.4 沟通技巧阅读材料",
                new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRowViewReusedForAReadingNotYetDownloadedOffersTheDownload() {
        Activity activity = onWifi();
        ReadingListAdapter adapter = readings(activity, "upload/attachment/communication-guide.pdf", "upload/reading/other.pdf");
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        TextView button = row.findViewById(R.id.tv_item_mclass_down);
        button.performClick();
        TestServer.await(() -> "已下载".equals(((TextView) adapter.getView(0, row, parent)
                .findViewById(R.id.tv_item_mclass_down)).getText().toString()));

        // Rebinding the downloaded row to item 1 must reset the name, the label and the progress
        // bar, none of which may carry over from item 0.
        adapter.getView(1, row, parent);
        assertEquals("other.pdf", ((TextView) row.findViewById(R.id.tv_item_mclass_name)).getText().toString());
        assertEquals("下载", button.getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.pb_item_mclass).getVisibility());
    }

    @Test
    public void aFailedDownloadLeavesTheQueueWhileASecondOneRuns() {
        Activity activity = onWifi();
        ReadingListAdapter adapter = readings(activity, "upload/reading/missing.pdf", "upload/reading/listening.mp4");
        FrameLayout parent = new FrameLayout(activity);
        // The queue is keyed by the full URL, baseURL plus "/" plus the reading's path.
        String failed = AppConfig.baseURL + "/upload/reading/missing.pdf";
        DownLoadManage manage = DownLoadManage.getInstance(activity, "com.torriNo.dbUtil.DBHelper");

        adapter.getView(0, null, parent).findViewById(R.id.tv_item_mclass_down).performClick();
        // The failing item is captured right after its click, while it is still in the queue, so
        // its state can be watched after it leaves.
        DownLoadModel failing = manage.getDownLoadList().get(manage.getDownLoadIndex(failed));
        View second = adapter.getView(1, null, parent);
        second.findViewById(R.id.tv_item_mclass_down).performClick();
        // Once the failed item stops downloading, its URL must be gone from the queue (index -1)
        // while the second download still completes.
        TestServer.await(() -> !failing.isDownLoad());

        assertEquals(-1, manage.getDownLoadIndex(failed));
        TestServer.await(() -> "已下载".equals(((TextView) adapter.getView(1, second, parent)
                .findViewById(R.id.tv_item_mclass_down)).getText().toString()));
    }
}
