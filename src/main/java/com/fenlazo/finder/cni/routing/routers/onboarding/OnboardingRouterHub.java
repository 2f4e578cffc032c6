/*
 * Decides the next onboarding screen from flags kept in the data store. The base hub's
 * createRouteDetails first passes the caller's route name to onRouteReached, which records that
 * step as done. It then asks each screen, in the array order built by init, to resolve. The first
 * non-null result is used, and if none applies the MAIN_APP route is taken. The Wi-Fi and night
 * hours screens can also mark their own step done when a child already has the matching setting.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.onboarding.props.NightHoursPropActivity;
import com.fenlazo.finder.cni.onboarding.props.WiFiRemindersPropActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.nodes.ConfirmEmailRouter;

/**
 * This class is for determining based on current on boarding state a route forward.
 *
 */
public class OnboardingRouterHub extends OnboardingRouterHubBase {

    /**
     * override instantiate the router, dictate an onboard path
     * Screen parent override
     */
    @Override
    protected final void init() {
        // init runs from the base constructor, and super.init registers the MAIN_APP fallback that
        // the hub uses when every screen returns null.
        super.init();  // init OnboardRouterHubBase default
        // Screens are tried in array order: an unfinished welcome step is shown before Wi-Fi,
        // night hours or email confirmation.
        screens = new OnboardingScreen[]{
                new WelcomeScreen(),
                new WiFiRemindersScreen(),
                new NightHoursScreen(),
                new ConfirmSignupScreen()
        };
    }

    /**
     * Runs before the screens are checked, so a step reached in this same call is already skipped;
     * unknown route names change nothing.
     */
    @Override
    public final void onRouteReached(String newRouteName) {
        // Mark the onboarding step of the reached route as done
        switch (newRouteName) {
            case ("ONBOARDING_HUB"):
            case ("TOS_ONLY"):
                dataStore.setAdminFlag("_ONBOARDING_STARTED_KEY", true);
                break;
            case ("ONBOARDING_WELCOME"):
                dataStore.setAdminFlag("_ONBOARDING_WELCOME_KEY", true);
                break;
            // Prop and set routes mark the same step, so reaching either one is enough to skip it
            // next time; the night hour cases below follow the same rule.
            case ("ONBOARDING_WIFI_PROP"):
                dataStore.markOnboardingWifiDone();
                break;
            case ("ONBOARDING_WIFI_SET"):
                dataStore.markOnboardingWifiDone();
                break;
            case ("ONBOARDING_NIGHT_HOUR_PROP"):
                dataStore.markOnboardingNightHourDone();
                break;
            case ("ONBOARDING_NIGHT_HOUR_SET"):
                dataStore.markOnboardingNightHourDone();
                break;
            default:
                break;
        }
    }

    /**
     * This class is used to check the confirm screen and its key
     */
    protected class ConfirmSignupScreen implements OnboardingScreen {
        @Override
        public final RouteDetails resolve(Context context) {
            if (!dataStore.getAdminFlag("_ONBOARDING_CONFIRM_EMAIL_KEY")) {
                // getRouteKey here is the enclosing hub's, so the confirm email router receives
                // ONBOARDING_HUB as the caller name.
                return ConfirmEmailRouter.getInstance().createRouteDetails(context, getRouteKey());
            }
            return null;
        }
    }

    /**
     * This class is used to check night hour screen and its key
     */
    protected class NightHoursScreen implements OnboardingScreen {
        @Override
        public final RouteDetails resolve(Context context) {
            if (!dataStore.getAdminFlag("_ONBOARDING_NIGHT_HOUR_PROP_KEY")) {
                Iterable<Long> keys = ChildStateController.getChildIds();
                // One child with a locked late-night window is enough: the step is marked done,
                // and returning null lets the next screen decide.
                for (Long key : keys) {
                    ChildProfile child = ChildStateController.getChildProfiles().get(key);
                    ActivityWindowBase limit = child.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);
                    if (limit != null && limit.isLocked()) {
                        dataStore.markOnboardingNightHourDone();
                        return null;
                    }
                }

                // Reached when there are no children or none of them is locked.
                return new RouteDetails(new Intent(context, NightHoursPropActivity.class));
            }
            return null;
        }
    }

    /**
     * This class is used to check WiFi screen and the WiFi key
     */
    protected class WiFiRemindersScreen implements OnboardingScreen {
        @Override
        public final RouteDetails resolve(Context context) {
            if (!dataStore.getAdminFlag("_ONBOARDING_WIFI_PROP_KEY")) {
                Iterable<Long> keys = ChildStateController.getChildIds();

                // Same pattern as night hours, but an enabled data limit on any child counts as
                // the Wi-Fi step being done.
                for (Long key : keys) {
                    ChildProfile child = ChildStateController.getChildProfiles().get(key);
                    LimitBase limit = child.getLimit(LimitType.DATA);
                    if (limit != null && limit.isEnabled()) {
                        dataStore.markOnboardingWifiDone();
                        return null;
                    }
                }

                return new RouteDetails(new Intent(context, WiFiRemindersPropActivity.class));
            }
            return null;
        }
    }
}
