/*
 * Fills the shared prop screen for Wi-Fi reminders. It takes the Wi-Fi router from the component
 * the base class builds and logs view, call-to-action and exit events. The info button opens the
 * WIFI_ALERTS explanation.
 */
package com.fenlazo.finder.cni.onboarding.props;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingPropRouter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

/**
 * Control feature explainer for wifi reminders.
 */
public class WiFiRemindersPropActivity extends PropBaseActivity {
    @Override
    protected final OnboardingPropRouter createRouter() {
        // The component is already built and injected by the base onCreate when this is called.
        return component.getWiFiPropRouter();
    }

    @Override
    protected void infoClicked() {
        // Because this uses startActivity, no result returns to the base onActivityResult.
        startActivity(AboutControlsActivity.createIntent(this, AboutControlsActivity.ABOUT_CONTROLS_TYPE.WIFI_ALERTS, -1L));
    }

    @Override
    protected final void showSuccess() {
        centerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.onboarding_wifi));
        // Unlike the night-hours screen, no content description is set for the body.
        titleText.setText(Html.fromHtml(getString(R.string.onboard_wifi_prop_title)));
        bodyText.setText(getString(R.string.onboard_wifi_prop_body));
        nextButton.setText(getString(R.string.onboard_wifi_prop_next));

        AmplitudeTrackerFactory.getInstance();
        // The view event fires from showSuccess, which the base onCreate runs once per creation.
        AmplitudeTrackerFactory.getOnboardingWifiRemindersViewTracker().track();
    }

    @Override
    protected void goToSetScreen() {
        AmplitudeTrackerFactory.getInstance();
        // The call-to-action event is logged before super routes onward.
        AmplitudeTrackerFactory.getOnboardingWifiRemindersCallToActionTracker().track();

        super.goToSetScreen();
    }

    @Override
    protected void skipSetScreen() {
        AmplitudeTrackerFactory.getInstance();
        // The exit event is logged before super calls the router's start.
        AmplitudeTrackerFactory.getOnboardingWifiRemindersExitTracker().track();

        super.skipSetScreen();
    }
}
