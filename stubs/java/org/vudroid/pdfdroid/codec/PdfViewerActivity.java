/* Stand-in for vudroid's PdfViewerActivity (org.vudroid.pdfdroid.codec; no registry serves it): shows the pages of
   the PDF file named by the intent's data, one under the other, rendered with android.graphics.pdf.PdfRenderer;
   a file it cannot open, or a machine without PdfRenderer's native side, gives a line of text saying so. */
package org.vudroid.pdfdroid.codec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class PdfViewerActivity extends Activity {
    private ParcelFileDescriptor file;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        try {
            file = getContentResolver().openFileDescriptor(uri, "r");
            renderer = new PdfRenderer(file);
        } catch (Exception | LinkageError e) {
            // LinkageError: PdfRenderer's native side is missing where it runs on a plain JVM
            TextView error = new TextView(this);
            error.setText("无法打开文件: " + uri + " (" + e.getMessage() + ")");
            setContentView(error);
            return;
        }
        setTitle(uri.getLastPathSegment());
        ListView pages = new ListView(this);
        pages.setBackgroundColor(Color.GRAY);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(PdfViewerActivity.this);
                image.setAdjustViewBounds(true);
                int width = Math.max(1, parent.getWidth() > 0 ? parent.getWidth()
                        : getResources().getDisplayMetrics().widthPixels);
                PdfRenderer.Page page = renderer.openPage(position);
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                image.setImageBitmap(bitmap);
                return image;
            }
        });
        setContentView(pages);
    }

    @Override
    protected void onDestroy() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            // already closed
        }
        super.onDestroy();
    }
}
