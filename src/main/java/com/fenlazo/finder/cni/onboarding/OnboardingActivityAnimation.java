package com.fenlazo.finder.cni.onboarding;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Window;

/**
 * Simple class to centrally manage transition animations between onboarding activities.
 */

public class OnboardingActivityAnimation {

    private OnboardingActivityAnimation() {
        // Prevent non-static usage
    }

    /**
     * Below Lollipop nothing is set and the default window animations apply.
     */
    public static void setupTransitions(@NonNull Activity act) {
        // check sdk version against minimum required
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // New screens slide in from the right, and leaving screens slide out to the left.
            Slide enter = new Slide(Gravity.RIGHT);
            Slide exit = new Slide(Gravity.LEFT);

            Window window = act.getWindow();
            window.setEnterTransition(enter);
            window.setExitTransition(exit);
        }
    }
}
