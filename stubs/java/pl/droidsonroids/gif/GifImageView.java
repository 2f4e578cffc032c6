/*
 * Stand-in for android-gif-drawable, whose native decoder cannot load under Robolectric, the host
 * that runs the app here. The view always holds one GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores any src in attrs, which the library loads as a GIF.
        setImageDrawable(new GifDrawable());
    }
}
