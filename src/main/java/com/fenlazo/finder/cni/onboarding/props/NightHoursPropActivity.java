/*
 * Fills the shared prop screen with night-hours content and adds analytics around the base class's
 * navigation. The base onCreate calls showSuccess before createRouter, so the view event is
 * tracked before the router exists. The next and skip handlers log an event and then defer to the
 * base class, which calls the router's route or start. The info button opens the about-controls
 * screen.
 */
package com.fenlazo.finder.cni.onboarding.props;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingPropRouter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

/**
 * Control feature explainer for night hours.
 */
public class NightHoursPropActivity extends PropBaseActivity {
    /**
     * Create the router.
     */
    @Override
    protected final OnboardingPropRouter createRouter() {
        // The base onCreate builds and injects the component before it calls this method, so
        // component is non-null here.
        return component.getNightHoursPropRouter();
    }

    /**
     * Info icon clicked. Start about controls activity.
     */
    @Override
    protected void infoClicked() {
        // The explanation is opened with startActivity rather than for a result, so the base
        // onActivityResult check for request 502 never fires for it.
        startActivity(AboutControlsActivity.createIntent(this, AboutControlsActivity.ABOUT_CONTROLS_TYPE.LOCKS, -1L));
    }

    /**
     * Bind data to views.
     */
    @Override
    protected final void showSuccess() {
        centerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.onboarding_moon));
        // The title resource is parsed as HTML so markup in it renders; the body is plain text
        // with a separate content description for screen readers.
        titleText.setText(Html.fromHtml(getString(R.string.onboarding_nighthours_prop_title)));
        bodyText.setText(getString(R.string.onboarding_nighthours_prop_body));
        bodyText.setContentDescription(getString(R.string.onboarding_night_hours_prop_body_content_description));
        nextButton.setText(getString(R.string.onboarding_nighthours_prop_next));

        // The return value is discarded; the tracker itself is reached through a static getter.
        AmplitudeTrackerFactory.getInstance();
        AmplitudeTrackerFactory.getOnboardingNightRestrictionsViewTracker().track();
    }

    @Override
    protected void goToSetScreen() {
        AmplitudeTrackerFactory.getInstance();
        AmplitudeTrackerFactory.getOnboardingNightRestrictionsCallToActionTracker().track();

        // The event is logged before routing, so it is recorded even if the router leaves the
        // screen.
        super.goToSetScreen();
    }

    @Override
    protected void skipSetScreen() {
        AmplitudeTrackerFactory.getInstance();
        AmplitudeTrackerFactory.getOnboardingNightRestrictionsExitTracker().track();

        // The exit is tracked first; super then hands off to the router's start.
        super.skipSetScreen();
    }
}
