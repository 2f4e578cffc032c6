package com.fenlazo.finder.cni.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.mvp.BaseActivity;
import com.fenlazo.finder.cni.mvp.BasePresenter;
import com.fenlazo.finder.cni.mvp.BaseView;
import com.fenlazo.finder.cni.util.ViewUtils;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * MVP Activity that plays custom loader/checkmark animation and cross fades views.
 */
public abstract class AnimatedTransitionActivity<V extends BaseView, P extends BasePresenter<V>>
    extends BaseActivity<V, P> {

    /**
     * Read once at class load from the application singleton. CNIApplication must therefore exist
     * before this class is first touched. Every crossfade uses this duration.
     */
    private static final int transitionDurationMs = CNIApplication
        .instance.getResources()
        .getInteger(R.integer.transition_view_onboarding_ms);

    /**
     * Element for experiments,
     * specify alternative layout versions in layout_* with the same id
     */
    @BindView(R.id.activity_content)
    public View activityContent;

    /**
     * Element for experiments,
     * specify alternative layout versions in layout_* with the same id
     */
    @BindView(R.id.loading_overlay)
    public View loadingOverlay;

    @BindView(R.id.circular_progress_bar)
    protected ProgressBar circularProgressBar;

    @BindView(R.id.animated_image)
    protected GifImageView animatedCheckMark;

    @BindView(R.id.loading_text)
    protected TextView loadingText;

    private AnimatorSet animatorSet;
    /**
     * Set while the loading overlay shows the spinner. Cleared when the checkmark takes over or
     * when fading back to content.
     */
    private boolean loadingVisible = false;
    /**
     * Set while the checkmark sequence plays. Cleared by animationListener on GIF completion or by
     * onSelectionChanged.
     */
    private boolean checkMarkShown = false;

    /**
     * Gets called when user presses back during loading.
     */
    protected abstract void onLoadingCancelled();

    /* Gets called when checkmark animation finished.
     */
    protected abstract void onCheckMarkFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate, so the MVP delegate call has already happened.
        OnboardingActivityAnimation.setupTransitions(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The overlay starts hidden, so every layout first shows its content.
        super.setContentView(layoutResID);

        // Makes the layout that is covering the screen invisible.
        ViewUtils.setVisible(false, loadingOverlay);

        // Make loading text announced by screen readers
        ViewCompat.setAccessibilityLiveRegion(loadingText, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The GIF restarts on return to the foreground only in the checkmark phase; during the
        // spinner phase the checkmark is hidden.
        if (checkMarkShown) {
            // Finish checkmark animation
            ((GifDrawable) animatedCheckMark.getDrawable()).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels only during the spinner phase. Once the checkmark phase starts, back goes
        // to the normal handler.
        if (loadingVisible && !checkMarkShown) {
            // Fade back to content first, then notify the subclass.
            onSelectionChanged(false);
            onLoadingCancelled();
            // no call to super here, we handle back event
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Crossfades between the content and the loading layer.
     * @param hideMapLoading True crossfades to the loading layer, false back to the content
     */
    private void onSelectionChanged(final boolean hideMapLoading) {
        final Runnable crossfadeDone = new Runnable() {
            @Override
            public void run() {
                // Only the fade into the loading layer sets the loading text.
                if (hideMapLoading) {
                    loadingText.setText(R.string.onboarding_animated_loading);
                }
            }
        };

        // Reset fields
        loadingVisible = hideMapLoading;
        // A crossfade in either direction abandons the checkmark phase.
        checkMarkShown = false;

        // Cancel previous animations
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd. That
            // would hide the old view and run the stale completion runnable.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        // Hide the checkmark and show the progress bar
        ViewUtils.setVisible(false, animatedCheckMark);
        // Resetting to the spinner means the next showLoading always starts in the progress phase.
        ViewUtils.setVisible(true, circularProgressBar);

        // Update view visibilities with a crossfade
        if (hideMapLoading) {
            // Crossfade content to loading layer
            crossFade(activityContent, loadingOverlay, crossfadeDone);
        } else {
            // Crossfade back to content
            crossFade(loadingOverlay, activityContent, crossfadeDone);
        }
    }

    /**
     * Call to show loading screen manually.
     */
    public final void showLoading() {
        onSelectionChanged(true);
    }

    /**
     * Call to hide loading screen manually.
     */
    public final void hideLoading2() {
        onSelectionChanged(false);
    }

    /**
     * Replaces the progress bar with the animated checkmark while the loading screen is shown.
     * Use in conjunction with showLoading.
     */
    public final void playSuccessAnimation() {
        // isShown requires the overlay and all its ancestors to be visible, otherwise nothing
        // happens. Call this after showLoading; during that fade the overlay already counts as
        // visible.
        if (loadingOverlay.isShown()) {
            final Runnable afterCrossFade = new Runnable() {
                @Override
                public void run() {
                    // Start checkmark animation
                    ((GifDrawable) animatedCheckMark.getDrawable()).start();
                    loadingText.setText(R.string.onboarding_animated_saved);
                }
            };

            // Rewind the checkmark animation and listen for its end.
            GifDrawable drawable = (GifDrawable) animatedCheckMark.getDrawable();
            // Stop and reset rewind the GIF so the checkmark plays from its first frame, not from
            // wherever onStart left it.
            drawable.stop();

            drawable.reset();
            AnimationListener listener = animationListener;
            drawable.removeAnimationListener(listener);
            drawable.addAnimationListener(listener);

            // Set loading related states for playSuccessAnimation
            loadingVisible = false;
            // With these values, back goes to super and onStart restarts the GIF.
            checkMarkShown = true;

            // Crossfade between progressbar to animated checkmark.
            crossFade(circularProgressBar, animatedCheckMark, afterCrossFade);
        }
    }

    /**
     * Performs a crossfade animation that switches views
     *
     * @param outView  : Target view for crossfade
     * @param inView   : Replacement view for crossfade
     * @param finished : Runnable to run when done
     */
    private void crossFade(@NonNull final View outView, @NonNull final View inView, final Runnable finished) {
        // Make replacement view transparent
        inView.setAlpha(0f);
        // Visible at zero alpha so both views are laid out while they fade.
        ViewUtils.setVisible(true, inView); // visible, but transparent

        // Example: the outgoing view fades slowly at first, then quickly. The incoming view
        // appears quickly and then settles. Both take transitionDurationMs.
        Animator animatorOut = ObjectAnimator.ofFloat(outView, View.ALPHA, 1f, 0f).setDuration(transitionDurationMs);
        animatorOut.setInterpolator(new AccelerateInterpolator());
        Animator animatorIn = ObjectAnimator.ofFloat(inView, View.ALPHA, 0f, 1f).setDuration(transitionDurationMs);
        animatorIn.setInterpolator(new DecelerateInterpolator());

        // Only the latest set is kept, which is the one onSelectionChanged cancels.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The outgoing view leaves the layout only once the fade ends. finished must not
                // be null, or this throws.
                ViewUtils.setVisible(false, outView);
                finished.run();
            }
        });

        animatorSet.playTogether(animatorOut, animatorIn);
        animatorSet.start();
    }

    /**
     * Called from GifDrawable when the checkmark animation completes.
     */
    private final AnimationListener animationListener = new AnimationListener() {
        @Override
        public final void onAnimationCompleted() {
            // The subclass callback runs before the flag clears, so checkMarkShown is still true
            // inside onCheckMarkFinished.
            onCheckMarkFinished();

            // reset loading state at end
            checkMarkShown = false;
        }
    };

}
