/*
 * Stand-in for android-gif-drawable, whose native decoder cannot load under Robolectric, the host
 * that runs the app here. Instead of decoding a GIF it shows one solid
 * green circle (the check mark) and "plays" for a fixed time, then tells its listeners.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    /** How long one play of the animation lasts. */
    static final long PLAY_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
    private boolean running;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            running = false;
            for (AnimationListener listener : new ArrayList<AnimationListener>(listeners)) {
                listener.onAnimationCompleted();
            }
        }
    };

    public GifDrawable() {
        paint.setColor(0xFF2E9E4F);
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // No frames play here; listeners hear once after PLAY_MILLIS, where the library calls
            // them as each loop of the GIF ends.
            handler.postDelayed(completion, PLAY_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(completion);
    }

    /** Rewinds to the first frame. */
    public void reset() {
        stop();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Draws one filled circle, where the library draws the decoded GIF's current frame.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Fixed size here; the library gives the GIF's own width and height.
        return 96;
    }

    @Override
    public int getIntrinsicHeight() {
        return 96;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
