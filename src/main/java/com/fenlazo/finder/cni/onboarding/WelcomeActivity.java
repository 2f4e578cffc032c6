/*
 * Shows the first onboarding screen and records an analytics view event when it is created. A tap
 * on the continue button hands navigation to the shared WelcomeRouter and records a call-to-action
 * event.
 */
package com.fenlazo.finder.cni.onboarding;

import android.os.Bundle;

import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.routers.onboarding.WelcomeRouter;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

public class WelcomeActivity extends Dialogs {

    WelcomeRouter router = WelcomeRouter.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_welcome);

        AmplitudeTrackerFactory.getInstance().getOnboardingWelcomeViewTracker().track();
    }

    @OnClick(R.id.next_button)
    protected void onContinueClicked() {
        // Routing is requested before tracking, so the event is logged after the next step has
        // been started.
        router.start(this);

        AmplitudeTrackerFactory.getInstance().getOnboardingWelcomeCallToActionTracker().track();
    }

}
