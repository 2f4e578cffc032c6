/*
 * Landing screen that logs which kind of install it was reached from, records a sign-up view on
 * each start and offers sign-in and get-started buttons that route onward. It finishes itself on
 * resume once a stored flag is set.
 */
package com.fenlazo.finder.cni.preauth;

import android.os.Bundle;

import butterknife.OnClick;
import butterknife.Optional;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.nodes.GetStartedRouter;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Analytics;
import com.fenlazo.util.android.MiscUtil;
import com.fenlazo.util.java.Conf;

public class GetStartedActivity extends Dialogs {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_started);

		// A preload upgrade takes precedence; next, a preloaded install or the PACKAGE_PRELOADED
		// setting; otherwise the default landing view is logged.
		if (MiscUtil.isPreloadUpgrade(this)) {
			AmplitudeTrackerFactory.getInstance().getLandingPreloadUpgradeViewTracker().track();
		} else if (MiscUtil.isPreloaded(this) || Conf.getBooleanOrDefault("PACKAGE_PRELOADED", false)) {
			AmplitudeTrackerFactory.getInstance().getLandingPreloadViewTracker().track();
		} else {
			AmplitudeTrackerFactory.getInstance().getLandingViewTracker().track();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen logs the event again.
		analytics.trackButtonEvent(
				"Sign Up",
				"App Event",
				"signup_landingView");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the screen closes as soon as the flag becomes true.
		if (dataStore.getMiscBoolean("_GET_STARTED_KEY", false)) {
			finish();
		}
	}

	@Optional
	@OnClick(R.id.login_button)
	public void goToLogin() {
		analytics.trackRegisterLoginClick();
		// The sign-in source is recorded before navigation so the tracker has it when the sign-in
		// flow opens.
		AmplitudeTrackerFactory.getInstance().getSignInTracker().source = "landingScreen";
		GetStartedRouter router = GetStartedRouter.getInstance();
		AmplitudeTrackerFactory.getInstance().getSignInTracker().source = "landingScreen";
		GetStartedRouter.navigate(this, router.routes.get("SIGN_IN").createRouteDetails(this, "DEFAULT"));
	}

	@OnClick(R.id.get_started)
	public void getStarted() {
		Analytics analyticsInstance = analytics;
		// Only the event label differs between the two branches.
		if (Carrier.ATT.equals(FeatureSettings.CARRIER)) {
			analyticsInstance.trackButtonEvent(
					"Sign Up",
					"Button Press",
					"signup_landingStartFunnel");
		} else {
			analyticsInstance.trackButtonEvent(
					"Sign Up",
					"Button Press",
					"Get Started");
		}
		AmplitudeTrackerFactory.getInstance().getLandingCallToActionTracker().track();
		// Opens the welcome carousel route after the call-to-action event is logged.
		GetStartedRouter.navigate(this, GetStartedRouter.getInstance().routes.get("WELCOME_CAROUSEL").createRouteDetails(this, "DEFAULT"));
	}
}
