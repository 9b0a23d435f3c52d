/* Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; the real one loads native code, which
   cannot load here): an ImageView, which runs the GifDrawable it is given. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
