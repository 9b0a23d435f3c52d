/*
 * Reaches each screen as a user would. fromPage opens the common web view, passes a baseURL link
 * to its WebViewClient, and builds the activity the page starts. The publish test checks the
 * store-first guard, then picks a channel and one of that channel's stores through
 * Incentive_Activities_Story_Activity. Each pick is handed back with receiveResult before the
 * activity is published. The receipt test writes a small PNG, returns its file Uri as the chosen
 * image, and reads the uploaded file back from the server to check its width.
 */
package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.mclass.model.CommonWebView;
import com.torriNo.mclass.model.CommonWebViewTest;
import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Incentive activities from their web page's links: publishing, with a channel picked from the channels found by a
 * search, then one of that channel's stores (stubs/data/main.json, activity 1); a receipt image uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class IncentiveActivitiesTest {

    @Test
    public void aChannelAndOneOfItsStoresArePickedAndPublished() {
        Incentive_Activities_Activity publish = fromPage("goPublish?id=1&type=2", Incentive_Activities_Activity.class);
        publish.findViewById(R.id.btn_incentive_publish).performClick();
        // Publishing before any store is picked only shows this toast.
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.btn_incentive_channel).performClick();
        // The picker is built from the intent that the channel button started.
        Incentive_Activities_Story_Activity channels = pick(publish);
        ListAdapter rows = rows(channels);
        // All 3 channels load before the search.
        TestServer.await(() -> rows.getCount() == 3);
        EditText search = channels.findViewById(R.id.tv_keyword);
        search.setText("华北");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search that the keyboard's search
        // key would trigger.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching narrows the 3 channels to 1.
        TestServer.await(() -> rows.getCount() == 1);
        choose(publish, channels, rows);
        // The button now shows the channel that was picked.
        assertEquals("华北渠道", ((Button) publish.findViewById(R.id.btn_incentive_channel)).getText().toString());

        publish.findViewById(R.id.btn_incentive_store).performClick();
        Incentive_Activities_Story_Activity stores = pick(publish);
        ListAdapter storeRows = rows(stores);
        // The chosen channel has 2 stores in main.json.
        TestServer.await(() -> storeRows.getCount() == 2);
        choose(publish, stores, storeRows);
        assertEquals("北京王府井店", ((Button) publish.findViewById(R.id.btn_incentive_store)).getText().toString());

        publish.findViewById(R.id.btn_incentive_publish).performClick();
        // The screen finishes once the server accepts the activity.
        TestServer.await(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen shows the picked image by its Uri: legacy graphics cannot
    public void aReceiptPickedIsUploadedAndServedBack() throws Exception {
        // The link's four parameters decide the name of the uploaded file, checked at the end.
        Confirmation_Receipt_Activity receipt = fromPage("uploadImg?id=1&messageType=3&objectType=2&objectId=9",
                Confirmation_Receipt_Activity.class);
        // A 6-by-4 image, so a width of 6 identifies it when it is read back.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        receipt.findViewById(R.id.btn_receipt_select).performClick();
        // Answers the select button's request with RESULT_OK and the file's Uri, as an image
        // chooser would.
        shadowOf(receipt).receiveResult(shadowOf(receipt).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server names the upload after id, messageType, objectType and objectId, giving
        // 1-3-2-9.png for this link.
        try (InputStream in = new URL(AppConfig.baseURL + "upload/receipt/1-3-2-9.png").openStream()) {
            assertEquals(6, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** The screen that a link of the server's web page opens. */
    private static <T extends Activity> T fromPage(String link, Class<T> screen) {
        // CommonWebViewTest.open supplies the web view screen that the links come from.
        WebViewActivity page = CommonWebViewTest.open();
        CommonWebView web = page.findViewById(R.id.wbw_web);
        // Calling the client directly runs the app's link handling for a page link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.baseURL + link);
        // The activity the page started for the link is built from the intent it started.
        return Robolectric.buildActivity(screen, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static Incentive_Activities_Story_Activity pick(Incentive_Activities_Activity publish) {
        // peek leaves the intent queued; choose later consumes it with getNextStartedActivity so
        // that receiveResult matches this same request.
        Intent intent = shadowOf(publish).peekNextStartedActivity();
        return Robolectric.buildActivity(Incentive_Activities_Story_Activity.class, intent).setup().get();
    }

    /** The list's own adapter (the list wraps it with its header and footer). */
    private static ListAdapter rows(Incentive_Activities_Story_Activity picker) {
        // Unwraps the adapter, so that row 0 is the first data row and not a header.
        return MClassActivityTest.rows((ListView) picker.findViewById(R.id.list_view));
    }

    /** Taps the first row and hands its result back to the publishing screen. */
    private static void choose(Incentive_Activities_Activity publish, Incentive_Activities_Story_Activity picker,
            ListAdapter rows) {
        // Clicking the first row's button sets the picker's result code and intent, which are then
        // returned to the publishing screen.
        rows.getView(0, null, null).findViewById(R.id.btn_name).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
