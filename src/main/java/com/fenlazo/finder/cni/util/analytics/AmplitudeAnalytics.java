/*
 * Turns each filled-in tracker into one log line. Every Amp* class overrides track() to pass an
 * event name and alternating name/value pairs of its fields to the private static log(). log()
 * forwards to logEvent on the single shared instance, which pairs them into an ordered map and
 * writes it with the current user id. The user id is shared state set through setUserId, and it
 * applies to every event logged after it, from any tracker. A few trackers keep their own state:
 * two log only once per instance, one fixes a lock flag at construction, and the activity list one
 * logs through a client field.
 */
package com.fenlazo.finder.cni.util.analytics;

import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.util.debug.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Amplitude client and the Amp* trackers AmplitudeTrackerFactory hands out. Events are not
 * sent to any outside service: each one is written, with its properties and the user id, to the
 * app log.
 */
public class AmplitudeAnalytics {

    /**
     * Created when the class loads, and the private constructor keeps it the only instance.
     * getClient, setUserId and log all work on it, so the whole process has one userId.
     */
    private static final AmplitudeAnalytics client = new AmplitudeAnalytics();

    /**
     * Decimal text of the last id passed to setUserId. It is null before any call or after
     * setUserId(null), and events logged then end in "user null".
     */
    private String userId;

    private AmplitudeAnalytics() {
    }

    /**
     * Returns the same object on every call; AmpActivityListTracker stores it in its client field.
     */
    public static AmplitudeAnalytics getClient() {
        return client;
    }

    /**
     * Sets the user the following events are recorded for.
     */
    public static void setUserId(Long adminId) {
        // Static, but it writes the singleton's field, so it changes the user for every tracker at
        // once. For example, setUserId(42L) makes later lines end in "user 42", while a null id
        // sets userId back to null instead of throwing.
        client.userId = adminId == null ? null : String.valueOf(adminId);
    }

    /**
     * Records one event.
     *
     * @param properties property names, each followed by its value.
     */
    public final void logEvent(String eventType, Object... properties) {
        // LinkedHashMap keeps the order the pairs were passed in, so the log lists properties as
        // the tracker wrote them, e.g. {pageIndex=2}.
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Names sit at even indexes and values at the following odd ones. The i + 1 bound drops an
        // unpaired trailing name, so ("a", 1, "b") gives {a=1}, and no properties give {}.
        for (int i = 0; i + 1 < properties.length; i += 2) {
            // Each name must be a String or the cast throws ClassCastException. A repeated name
            // keeps its first position but takes the later value, and null values are kept and
            // print as null.
            eventProperties.put((String) properties[i], properties[i + 1]);
        }
        // Map.toString renders the properties as {name=value, ...}, so the event name, properties
        // and user go out in one Log.info call.
        Log.info("Amplitude event " + eventType + " " + eventProperties + " user " + userId);
    }

    /**
     * The nested trackers are static classes with no outer instance, so they reach the singleton
     * through this method. The properties array is handed on unchanged.
     */
    private static void log(String eventType, Object... properties) {
        client.logEvent(eventType, properties);
    }

    // Landing and sign in

    public static class AmpSignInTracker extends Trackers.SignInTracker {
        @Override
        public void track() {
            // Logs all five sign-in fields in declaration order. staySignedIn is autoboxed, and
            // unset String or resultCode fields appear as null.
            log("signin", "source", source, "signInSource", signInSource, "authType", authType,
                "staySignedIn", staySignedIn, "resultCode", resultCode);
        }
    }

    public static class AmpSignInForgotCredentialsTracker extends Trackers.SignInForgotCredentialsTracker {
        @Override
        public void track() {
            log("signin_forgotCredentials", "field", field, "source", source);
        }
    }

    public static class AmpLandingViewTracker extends Trackers.LandingViewTracker {
        @Override
        public void track() {
            log("landing_view");
        }
    }

    public static class AmpLandingCallToActionTracker extends Trackers.LandingCallToActionTracker {
        @Override
        public void track() {
            log("landing_callToAction");
        }
    }

    public static class AmpLandingPreloadViewTracker extends Trackers.LandingPreloadViewTracker {
        @Override
        public void track() {
            log("landing_preloadView");
        }
    }

    public static class AmpLandingPreloadUpgradeViewTracker extends Trackers.LandingPreloadUpgradeViewTracker {
        @Override
        public void track() {
            log("landing_preloadUpgradeView");
        }
    }

    public static class AmpLandingCarouselViewTracker extends Trackers.LandingCarouselViewTracker {
        @Override
        public void track() {
            // pageIndex is a primitive int, so a fresh tracker sent without setting it reports 0.
            log("landing_carouselView", "pageIndex", pageIndex);
        }
    }

    public static class AmpLandingCarouselExitTracker extends Trackers.LandingCarouselExitTracker {
        @Override
        public void track() {
            log("landing_carouselExit", "pageIndex", pageIndex);
        }
    }

    public static class AmpLandingCarouselCompleteTracker extends Trackers.LandingCarouselCompleteTracker {
        @Override
        public void track() {
            log("landing_carouselComplete");
        }
    }

    // Sign up

    public static class AmpSignUpStartFunnelTracker extends Trackers.SignUpStartFunnelTracker {
        @Override
        public void track() {
            log("signup_startFunnel");
        }
    }

    public static class AmpSignUpChooseLinesViewTracker extends Trackers.SignUpChooseLinesViewTracker {
        @Override
        public void track() {
            log("signup_chooseLinesView");
        }
    }

    public static class AmpSignUpChooseLinesTracker extends Trackers.SignUpChooseLinesTracker {
        @Override
        public void track() {
            // Both counts go out under their field names exactly as written.
            log("signup_chooseLines", "numberOfAddedLineCounts", numberOfAddedLineCounts,
                "numberOfRenamedLineCounts", numberOfRenamedLineCounts);
        }
    }

    public static class AmpSignUpCompleteTracker extends Trackers.SignUpCompleteTracker {
        @Override
        public void track() {
            log("signup_complete");
        }
    }

    public static class AmpTermsAppViewedTracker extends Trackers.TermsAppViewedTracker {
        @Override
        public void track() {
            log("terms_appViewed", "source", source);
        }
    }

    public static class AmpTermsAppAcceptTracker extends Trackers.TermsAppAcceptTracker {
        @Override
        public void track() {
            log("terms_appAccept");
        }
    }

    public static class AmpTermsCarrierTracker extends Trackers.TermsCarrierTracker {
        @Override
        public void track() {
            // The event name differs from the class name (terms_carrierViewed for
            // TermsCarrierTracker), so searches of the log must use the string.
            log("terms_carrierViewed", "source", source);
        }
    }

    public static class AmpPrivacyTracker extends Trackers.PrivacyTracker {
        @Override
        public void track() {
            log("privacy_viewed", "source", source);
        }
    }

    // Onboarding

    public static class AmpOnboardingInfoViewTracker extends Trackers.OnboardingInfoViewTracker {
        @Override
        public void track() {
            log("onboarding_infoView");
        }
    }

    public static class AmpOnboardingInfoTracker extends Trackers.OnboardingInfoTracker {
        @Override
        public void track() {
            log("onboarding_info");
        }
    }

    public static class AmpOnboardingWelcomeViewTracker extends Trackers.OnboardingWelcomeViewTracker {
        @Override
        public void track() {
            log("onboarding_welcomeView");
        }
    }

    public static class AmpOnboardingWelcomeCallToActionTracker extends Trackers.OnboardingWelcomeCallToActionTracker {
        @Override
        public void track() {
            log("onboarding_welcomeCallToAction");
        }
    }

    public static class AmpOnboardingNightRestrictionsViewTracker extends Trackers.OnboardingNightRestrictionsViewTracker {
        @Override
        public void track() {
            log("onboarding_nightRestrictionsView");
        }
    }

    public static class AmpOnboardingNightRestrictionsCallToActionTracker extends Trackers.OnboardingNightRestrictionsCallToActionTracker {
        @Override
        public void track() {
            log("onboarding_nightRestrictionsCallToAction");
        }
    }

    public static class AmpOnboardingNightRestrictionsExitTracker extends Trackers.OnboardingNightRestrictionsExitTracker {
        @Override
        public void track() {
            log("onboarding_nightRestrictionsExit");
        }
    }

    /**
     * Sends only the first time; the factory keeps one instance, so later calls are dropped.
     */
    public static class AmpOnboardingNightRestrictionsSetTracker extends Trackers.OnboardingNightRestrictionsSetTracker {
        /**
         * Private to this class, so the base reset() cannot reach it and nothing clears it. Once
         * true, it stays true for the object's life.
         */
        private boolean tracked;

        @Override
        public void track() {
            if (tracked) {
                return;
            }
            // Later calls return above, so changes to selectedCount or resultCode after the first
            // track() never reach the log.
            tracked = true;
            log("onboarding_nightRestrictionsSet", "selectedCount", selectedCount, "resultCode", resultCode);
        }
    }

    public static class AmpOnboardingWifiRemindersViewTracker extends Trackers.OnboardingWifiRemindersViewTracker {
        @Override
        public void track() {
            log("onboarding_wifiRemindersView");
        }
    }

    public static class AmpOnboardingWifiRemindersCallToActionTracker extends Trackers.OnboardingWifiRemindersCallToActionTracker {
        @Override
        public void track() {
            log("onboarding_wifiRemindersCallToAction");
        }
    }

    public static class AmpOnboardingWifiRemindersExitTracker extends Trackers.OnboardingWifiRemindersExitTracker {
        @Override
        public void track() {
            log("onboarding_wifiRemindersExit");
        }
    }

    /**
     * Sends only the first time; the factory keeps one instance, so later calls are dropped.
     */
    public static class AmpOnboardingWifiRemindersSetTracker extends Trackers.OnboardingWifiRemindersSetTracker {
        private boolean tracked;

        @Override
        public void track() {
            if (tracked) {
                return;
            }
            // Same once-only rule as the night restrictions tracker: childCount and resultCode are
            // read on the first call only.
            tracked = true;
            log("onboarding_wifiRemindersSet", "childCount", childCount, "resultCode", resultCode);
        }
    }

    // Settings

    public static class AmpAccountUnsubscribeTracker extends Trackers.AccountUnsubscribeTracker {
        @Override
        public void track() {
            // The parent's reset override nulls these three fields after send() whenever
            // trackIfEnabled returns true, so a second unsubscribe logs only what was set anew.
            log("account_unsubscribe", "action", action, "source", source, "resultCode", resultCode);
        }
    }

    public static class AmpEmailEditTracker extends Trackers.EmailEditTracker {
        @Override
        public void track() {
            log("email_edit", "source", source, "resultCode", resultCode);
        }
    }

    public static class AmpPhoneEditTracker extends Trackers.PhoneEditTracker {
        @Override
        public void track() {
            log("phone_edit", "source", source);
        }
    }

    public static class AmpPasswordEditTracker extends Trackers.PasswordEditTracker {
        @Override
        public void track() {
            log("password_edit", "source", source);
        }
    }

    public static class AmpLogOutTracker extends Trackers.LogOutTracker {
        @Override
        public void track() {
            log("logout", "source", source);
        }
    }

    public static class AmpNotificationEditTracker extends Trackers.NotificationEditTracker {
        @Override
        public void track() {
            // childId is a Long and the three channel values are Strings, all logged as given. The
            // event name is plural (notifications_edit) while the class name is singular.
            log("notifications_edit", "childId", childId, "messageTypeName", messageTypeName,
                "sms", sms, "push", push, "email", email, "resultCode", resultCode);
        }
    }

    public static class AmpLinesEditTracker extends Trackers.LinesEditTracker {
        @Override
        public void track() {
            // Eight properties in declaration order; the three int counts report 0 when left unset
            // on a fresh tracker.
            log("lines_edit", "editType", editType, "flowType", flowType, "newLineCount", newLineCount,
                "renamedLineCount", renamedLineCount, "field", field, "source", source,
                "lineCount", lineCount, "resultCode", resultCode);
        }
    }

    public static class AmpLinesRemoveTracker extends Trackers.LinesRemoveTracker {
        @Override
        public void track() {
            log("lines_remove", "source", source, "resultCode", resultCode);
        }
    }

    /**
     * This class and the next two share the abstract AccessibilityTracker type and differ only in
     * the event name, so the concrete class chosen decides what is logged.
     */
    public static class AmpAccessibilityTalkBackTracker extends Trackers.AccessibilityTracker {
        @Override
        public void track() {
            log("accessibility_talkBack");
        }
    }

    public static class AmpAccessibilityHighContrastTracker extends Trackers.AccessibilityTracker {
        @Override
        public void track() {
            log("accessibility_highContrast");
        }
    }

    public static class AmpAccessibilityFontSizeTracker extends Trackers.AccessibilityTracker {
        @Override
        public void track() {
            // The FontSize class logs accessibility_largeText, the same wording as the factory
            // getter getAccessibilityLargeTextTracker.
            log("accessibility_largeText");
        }
    }

    public static class AmpAppRatingPromptTracker extends Trackers.AppRatingPromptTracker {
        @Override
        public void track() {
            log("appRating_prompt", "trigger", trigger, "action", action);
        }
    }

    // Activity, contacts and controls

    public static class AmpActivityListTracker extends Trackers.ActivityListTracker {
        /**
         * Inside this class, the inherited client field hides the outer static client. Setting it
         * to the singleton here gives track() the same logEvent and user id as every other
         * tracker.
         */
        public AmpActivityListTracker() {
            client = getClient();
        }

        @Override
        public void track() {
            // Calls logEvent through the public client field instead of log(). Because getClient
            // hands out the only instance, the output matches the other trackers. assetId and
            // childId are primitive longs and report 0 when unset.
            client.logEvent("activity_listViewed", "dayRange", dayRange, "dayOffset", dayOffset,
                "trigger", trigger, "assetId", assetId, "childId", childId);
        }
    }

    public static class AmpContactListListViewedTracker extends Trackers.ContactListListViewedTracker {
        @Override
        public void track() {
            log("contactList_listViewed");
        }
    }

    public static class AmpContactListContactViewedTracker extends Trackers.ContactListContactViewedTracker {
        @Override
        public void track() {
            // position is an int, so a fresh tracker sends 0 unless it is set.
            log("contactList_contactViewed", "position", position);
        }
    }

    public static class AmpContactListContactEditTracker extends Trackers.ContactListContactEditTracker {
        @Override
        public void track() {
            log("contactList_contactEdit");
        }
    }

    public static class AmpChildContactCallTracker extends Trackers.ChildContactCallTracker {
        @Override
        public void track() {
            log("child_contactCall");
        }
    }

    public static class AmpChildContactSmsTracker extends Trackers.ChildContactSmsTracker {
        @Override
        public void track() {
            log("child_contactSMS");
        }
    }

    public static class AmpControlsBlockTracker extends Trackers.ControlsBlockTracker {
        @Override
        public void track() {
            // success is a String here, so the log shows whatever text the caller stored.
            log("controls_numberBlockEdit", "location", location, "listName", listName,
                "action", action, "success", success);
        }
    }

    public static class AmpControlsAllowTracker extends Trackers.ControlsAllowTracker {
        @Override
        public void track() {
            log("controls_allowedEdit", "location", location, "listName", listName,
                "action", action, "count", count, "success", success);
        }
    }

    /**
     * One event name per limit type, the same names the factory caches these trackers under.
     */
    public static class AmpControlsLimitsTracker extends Trackers.ControlsLimitsTracker {
        @Override
        public void track() {
            // The == test matches only LimitType.SMS. Every other value, null included, is logged
            // as controls_limitsPurchaseEdit.
            String eventType = limitType == LimitType.SMS ? "controls_limitsTextEdit" : "controls_limitsPurchaseEdit";
            log(eventType, "assetId", assetId, "state", state, "limit", limit, "limitValue", limitValue,
                "resultCode", resultCode);
        }
    }

    public static class AmpControlsDataBlockTracker extends Trackers.ControlsDataBlockTracker {
        @Override
        public void track() {
            // Shares the controls_limits prefix with the two events of the limits tracker but is a
            // separate event with its own fields.
            log("controls_limitsDataEdit", "source", source, "state", state, "period", period,
                "action", action, "lockType", lockType, "resultCode", resultCode);
        }
    }

    public static class AmpControlsLockTracker extends Trackers.ControlsLockTracker {
        /**
         * Final and set only in the constructor, so reset() leaves it alone and each instance
         * always reports the same locked value.
         */
        private final boolean isLocked;

        public AmpControlsLockTracker(boolean isLocked) {
            this.isLocked = isLocked;
        }

        @Override
        public void track() {
            // Fourteen properties. result and resultCode are both ResultCode fields and are logged
            // separately, and isLocked goes out under the name locked.
            log("controls_restrictionsEdit", "locked", isLocked, "source", source, "childId", childId,
                "action", action, "type", type, "restrictionType", restrictionType,
                "lockState", lockState, "days", days, "startTime", startTime, "endTime", endTime,
                "timeRange", timeRange, "result", result, "resultCode", resultCode);
        }
    }

    public static class AmpAboutViewedTracker extends Trackers.ControlsAboutViewedTracker {
        @Override
        public void track() {
            // Both fields are free-form Strings, logged as set.
            log("about_viewed", "screenName", screenName, "aboutScreen", aboutScreen);
        }
    }

    public static class AmpTipViewedTracker extends Trackers.TipViewedTracker {
        @Override
        public void track() {
            log("tip_viewed", "tipName", tipName);
        }
    }

    public static class AmpOSPermissionsTracker extends Trackers.OSPermissionsTracker {
        @Override
        public void track() {
            // granted is a String field, so the log shows whatever text the caller put there
            // rather than true or false.
            log("osPermission_prompt", "permission", permission, "granted", granted);
        }
    }
}
