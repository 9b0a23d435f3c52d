/* Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the real one loads native code, which
   cannot load here): plays a GIF resource with android.graphics.Movie, at the speed set; a resource that is a
   still image (PNG, JPEG) is drawn as it is; one that is neither throws IOException. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final Movie movie;
    private final Bitmap still;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final long start = SystemClock.uptimeMillis();
    private float speed = 1f;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] bytes = read(res.openRawResource(id));
        boolean gif = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
        Movie decoded = gif ? Movie.decodeByteArray(bytes, 0, bytes.length) : null;
        movie = decoded != null && decoded.width() > 0 && decoded.height() > 0 ? decoded : null;
        still = movie == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if (movie == null && still == null) {
            throw new IOException("not an image: resource " + id);
        }
    }

    /** factor 2 plays twice as fast. */
    public void setSpeed(float factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("speed must be greater than 0");
        }
        speed = factor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) getIntrinsicWidth(), bounds.height() / (float) getIntrinsicHeight());
        if (movie != null) {
            int duration = movie.duration();
            long played = (long) ((SystemClock.uptimeMillis() - start) * speed);
            movie.setTime(duration > 0 ? (int) (played % duration) : 0);
            movie.draw(canvas, 0, 0, paint);
            // Invalidating every frame and wrapping the clock with played % duration makes the GIF
            // loop without end, timed from when the drawable was built. The library's GifDrawable
            // stops after the loop count the file sets.
            if (duration > 0) {
                invalidateSelf();
            }
        } else {
            canvas.drawBitmap(still, 0, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
