package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;

import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.nodes.AboutUserIdRouter;
import com.fenlazo.finder.cni.routing.nodes.WebViewNode;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingRouterHubBase;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeAnalytics;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.finder.cni.util.optimizely.Optimizely;

public class SignInRouter extends SignInRouterBase {

    /**
     * Every route used by the navigate methods below, and every navRoute picked in
     * navigateAfterAuth, needs an entry here. DEBUG comes from the base.
     */
    public SignInRouter() {
        // navigate to About User ID screen
        routes.put("ABOUT_USER_ID", AboutUserIdRouter.getInstance());
        routes.put("FORGOT_USER_ID", new WebViewNode.WebViewForgotUserIdNode());
        routes.put("FORGOT_PASSWORD", new WebViewNode.WebViewForgotPasswordNode());
        routes.put("SIGN_UP", new WebViewNode.WebViewSignUpNode());

        // navigate to terms screen
        routes.put("TOS_ONLY", FirstRunTermsRouter.getInstance());

        // set router for Onboarding Screens
        routes.put("ONBOARDING_HUB", OnboardingRouterHubBase.getInstance());

        // navigate to addFMFirst Run Screens
        routes.put("ADD_FM_FIRST_RUN", AddFMFirstRunRouterBase.getInstance());

        // navigate to main App
        routes.put("MAIN_APP", MainAppRouter.getInstance());
    }

    @Override
    public final void navigateToSignUp(Context caller) {

        RouteDetails details = routes.get("SIGN_UP").createRouteDetails(caller, "DEFAULT");

        // All four entries use request code 42534, so a result handler cannot tell them apart by
        // the code alone.
        details.requestCode = 42534;
        navigate(caller, details);
    }

    @Override
    public final void navigateToForgotPassword(Context caller) {

        // This button opens the ForgotPassword page, track it
        trackSignIn("userPassword");

        RouteDetails details = routes.get("FORGOT_PASSWORD").createRouteDetails(caller,"DEFAULT");

        details.requestCode = 42534;
        navigate(caller, details);
    }

    @Override
    public final void navigateToAboutUserId(Context caller) {

        RouteDetails details = routes.get("ABOUT_USER_ID").createRouteDetails(caller,"DEFAULT");

        details.requestCode = 42534;
        navigate(caller, details);
    }

    @Override
    public final void navigateToForgotUserId(Context caller) {

        // This button opens the ForgotUserId page, track it
        trackSignIn("userId");

        RouteDetails details = routes.get("FORGOT_USER_ID").createRouteDetails(caller,"DEFAULT");

        details.requestCode = 42534;
        navigate(caller, details);
    }

    /**
     * Uses the same tracker as AboutUserIdRouter.trackAboutUserId. Only the source differs.
     */
    private static void trackSignIn(String field) {
        Trackers.SignInForgotCredentialsTracker tracker = AmplitudeTrackerFactory.getInstance().getSignInForgotCredentialsTracker();
        tracker.field = field;
        tracker.source = "signin";
        tracker.track();
    }

    @Override
    public final void navigateAfterAuth(Context caller, AuthResultInfo authResult) {
        // "DEFAULT" means stay on the current screen. It is also the outcome for a null result, a
        // null session type, or an unhandled session type.
        String navRoute = "DEFAULT";

        if (authResult != null) {
            // Runs for every non-null result, before the session type is checked, even when no
            // navigation follows.
            dataStore.setSignInPending(false);
            NavigatorWithAuth.handleAuthResult(authResult);

            AuthSessionType authSessionType = authResult.getAuthSessionType();

            if (authSessionType != null) {
                switch (authSessionType) {
                    case SIGN_UP:
                        // After sign-up, legacy customers are only shown the terms. Everyone else
                        // chooses lines first.
                        navRoute = (dataStore.getMiscBoolean("_LEGACY_CUSTOMER_KEY", false)) ? "TOS_ONLY" : "ADD_FM_FIRST_RUN";
                        // Track on successful sign up
                        AmplitudeTrackerFactory.getInstance().getSignUpStartFunnelTracker().track();

                        // On legacy customer
                        if (navRoute.equals("TOS_ONLY") && caller instanceof Dialogs) {
                            ((Dialogs) caller).analytics.trackEvent(
                                    "Legacy Migration",
                                    "App Event",
                                    "Legacy TOS VIEW");
                        } else {
                            // new customer or Returning customer
                            AmplitudeTrackerFactory.getInstance().getSignUpChooseLinesViewTracker().track();
                        }
                        break;
                    case STANDARD: {
                        // Check whether current user is Admin or Standard
                        // after successful sign in
                        boolean isAdmin = dataStore.hasApprovedTos(FinderApi.getInstance().getAdminId());

                        AmplitudeAnalytics.setUserId(FinderApi.getInstance().getAdminId());
                        Optimizely.setUserId("SignInSuccess");

                        // getLocalAccountData() must not return null here. A null email alone is
                        // allowed, and it sends an admin to onboarding.
                        String accountEmail = FinderApi.getInstance().getLocalAccountData().getEmail();
                        OnboardingRouterHubBase onBoardingRouter = OnboardingRouterHubBase.getInstance();
                        // Onboarding counts as in progress only if it was started and not
                        // finished. An admin who left partway through resumes it instead of
                        // entering the main app.
                        boolean isOnboardingInProcess =
                                (onBoardingRouter.dataStore.getAdminFlag("_ONBOARDING_STARTED_KEY") &&
                                        !onBoardingRouter.dataStore.getAdminFlag("_ONBOARDING_FINISHED_KEY"));
                        boolean hasCustomer = ChildStateController.getChildren().size() != 0;

                        // First, determine if there are any lines associated with this account.
                        if (!hasCustomer) {
                            // If there are no lines associated we must prompt the user to choose
                            // lines before continuing.
                            navRoute = "ADD_FM_FIRST_RUN";
                        } else if (!isAdmin) {
                            // If this is an existing (non-admin) user we only prompt them to
                            // sign the TOS.
                            navRoute = "TOS_ONLY";
                        } else {
                            // If this user is an admin we take them through onboarding or main app.
                            navRoute = (accountEmail == null || isOnboardingInProcess) ?
                                    "ONBOARDING_HUB" : "MAIN_APP";
                        }

                        break;
                    }
                    default:
                        // Any other combination of (authSessionType, authResult) does nothing.
                        break;
                }

                // navRoute is also passed as the route key. For TOS_ONLY this is not
                // "TOS_FIRST_SIGN_IN", so the terms screen is not flagged first run, and
                // afterwards only legacy customers go on to onboarding.
                if (!"DEFAULT".equals(navRoute)) {
                    RouteDetails details = routes.get(navRoute).createRouteDetails(caller, navRoute);

                    // Set whichever route was chosen.
                    details.replaceTask = true;
                    navigate(caller, details);
                }
            }
        }
    }
}
