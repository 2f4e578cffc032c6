/*
 * Stand-in for android-gif-drawable, whose native decoder cannot load under Robolectric, the host
 * that runs the app here. It is told when a GifDrawable has played once.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
