package com.fenlazo.finder.cni.util.analytics;

import com.fenlazo.finder.android.common.model.LimitType;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton source of Amplitude trackers. Getters of two kinds: some build a new tracker on every
 * call, so no state carries over. Others cache one tracker per key in the shared map and return it
 * until removeTracker drops that key.
 */
public class AmplitudeTrackerFactory implements AnalyticsFactory {
    /**
     * Built once when the class loads, so every caller of getInstance gets this same object. The
     * synchronized instance getters therefore all lock on it.
     */
    private static final AmplitudeTrackerFactory INSTANCE = new AmplitudeTrackerFactory();

    private AmplitudeTrackerFactory() {
    }

    public static synchronized AmplitudeTrackerFactory getInstance() {
        return INSTANCE;
    }


    /**
     * Static, so the cache is shared by every caller and outlives any one screen. Each key must
     * only ever hold one tracker type, because the getters cast what they read. A key reused
     * across types would throw ClassCastException.
     */
    static final Map<String, AnalyticsTracker> trackers = new HashMap<>();

    /**
     * Records when a user successfully signs in using their credentials.
     */
    public final synchronized Trackers.SignInTracker getSignInTracker() {
        // Cached under "signin". Later calls get this same instance, with whatever state it holds,
        // until removeTracker("signin") is called.
        Trackers.SignInTracker tracker = (Trackers.SignInTracker) trackers.get("signin");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpSignInTracker();
            trackers.put("signin", tracker);
        }
        return tracker;
    }

    /**
     * Records when a user starts the launches the signupupdate or signupstart activity from the sign in
     * screen.
     */
    @Override
    public final synchronized Trackers.SignUpStartFunnelTracker getSignUpStartFunnelTracker() {
        // Not cached: every call returns a fresh tracker, so state set on one is never seen by the
        // next caller.
        return new AmplitudeAnalytics.AmpSignUpStartFunnelTracker();
    }

    /**
     * Records when the user has successfully completed signup update.
     */
    @Override
    public final synchronized Trackers.SignUpCompleteTracker getSignUpCompleteTracker() {
        return new AmplitudeAnalytics.AmpSignUpCompleteTracker();
    }

    /**
     * Records when a user lands on the landing screen.
     */
    @Override
    public final synchronized Trackers.LandingViewTracker getLandingViewTracker() {
        return new AmplitudeAnalytics.AmpLandingViewTracker();
    }

    /**
     * Records when the user interacts with an object on the Landing screen.
     */
    @Override
    public final synchronized Trackers.LandingCallToActionTracker getLandingCallToActionTracker() {
        return new AmplitudeAnalytics.AmpLandingCallToActionTracker();
    }

    /**
     * Records when a user lands on the landing pre-load aka upgrade landing screen.
     */
    @Override
    public final synchronized Trackers.LandingPreloadViewTracker getLandingPreloadViewTracker() {
        return new AmplitudeAnalytics.AmpLandingPreloadViewTracker();
    }

    /**
     * Records when a user lands on the landing pre-load aka upgrade landing screen.
     */
    @Override
    public final synchronized Trackers.LandingPreloadUpgradeViewTracker getLandingPreloadUpgradeViewTracker() {
        return new AmplitudeAnalytics.AmpLandingPreloadUpgradeViewTracker();
    }

    /**
     * Records every time a carousel view is seen.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.LandingCarouselViewTracker getLandingCarouselViewTracker() {
        // Cached, so the same instance is handed out on every view. This lets recurrence state
        // persist between carousel screens.
        Trackers.LandingCarouselViewTracker tracker = (Trackers.LandingCarouselViewTracker) trackers.get("landing_carouselView");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpLandingCarouselViewTracker();
            trackers.put("landing_carouselView", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a carousel view exit is done
     * <p>
     * Tracks recurrence.
     * </p>
     */
    @Override
    public final synchronized Trackers.LandingCarouselExitTracker getLandingCarouselExitTracker() {
        // Cached under "landing_carouselExit"; the key is what removeTracker must be given to
        // start over.
        Trackers.LandingCarouselExitTracker tracker = (Trackers.LandingCarouselExitTracker) trackers.get("landing_carouselExit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpLandingCarouselExitTracker();
            trackers.put("landing_carouselExit", tracker);
        }
        return tracker;
    }

    /**
     * Records when user has completed the carousel view.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.LandingCarouselCompleteTracker getLandingCarouselCompleteTracker() {
        // Unlike the carousel view and exit trackers, this one is not cached, so each call starts
        // with fresh state.
        return new AmplitudeAnalytics.AmpLandingCarouselCompleteTracker();
    }

    /**
     * Records every time a user forgets their credentials.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.SignInForgotCredentialsTracker getSignInForgotCredentialsTracker() {
        // Cached under "signin_forgotCredentials", so repeated forgotten-credential events go
        // through one instance.
        Trackers.SignInForgotCredentialsTracker tracker = (Trackers.SignInForgotCredentialsTracker) trackers.get("signin_forgotCredentials");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpSignInForgotCredentialsTracker();
            trackers.put("signin_forgotCredentials", tracker);
        }
        return tracker;
    }

    /**
     * Records when user comes to the line selection screen.
     */
    @Override
    public final synchronized Trackers.SignUpChooseLinesViewTracker getSignUpChooseLinesViewTracker() {
        return new AmplitudeAnalytics.AmpSignUpChooseLinesViewTracker();
    }

    /**
     * Records every time the user interacts with the add line button, and the transition to either
     * activate or signup activity.
     * <p>
     * Tracks recurrence
     * </p>
     */
    @Override
    public final synchronized Trackers.SignUpChooseLinesTracker getSignUpChooseLinesTracker() {
        // Cached under "signup_chooseLines". Each add-line interaction reuses the same tracker
        // until the key is removed.
        Trackers.SignUpChooseLinesTracker tracker = (Trackers.SignUpChooseLinesTracker) trackers.get("signup_chooseLines");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpSignUpChooseLinesTracker();
            trackers.put("signup_chooseLines", tracker);
        }
        return tracker;
    }

    /**
     * Records the first time a user gets to the location info view.
     */
    @Override
    public final synchronized Trackers.OnboardingInfoViewTracker getOnboardingInfoViewTracker() {
        return new AmplitudeAnalytics.AmpOnboardingInfoViewTracker();
    }

    /**
     * Records every time the user answers the location info screen.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.OnboardingInfoTracker getOnboardingInfoTracker() {
        return new AmplitudeAnalytics.AmpOnboardingInfoTracker();
    }

    /**
     * Records every time the "next" button is pressed to go to the night restrictions screen.
     * <p>
     * Tracks recurrence.
     */
    public static Trackers.OnboardingNightRestrictionsCallToActionTracker getOnboardingNightRestrictionsCallToActionTracker() {
        // Static and unsynchronized, and it needs no lock because nothing is cached: a new tracker
        // each call.
        return new AmplitudeAnalytics.AmpOnboardingNightRestrictionsCallToActionTracker();
    }

    /**
     * Records every time night restrictions is used to leave the screen with either back or done button.
     * <p>
     * Tracks recurrence.
     */
    public static Trackers.OnboardingNightRestrictionsExitTracker getOnboardingNightRestrictionsExitTracker() {
        return new AmplitudeAnalytics.AmpOnboardingNightRestrictionsExitTracker();
    }

    /**
     * Records night restriction options set for first time only.
     */
    public static Trackers.OnboardingNightRestrictionsSetTracker getOnboardingNightRestrictionsSetTracker() {
        // Cached under "onboarding_nightRestrictionsSet". One instance across calls is what lets
        // the tracker limit itself to the first time.
        Trackers.OnboardingNightRestrictionsSetTracker tracker = (Trackers.OnboardingNightRestrictionsSetTracker) trackers.get("onboarding_nightRestrictionsSet");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpOnboardingNightRestrictionsSetTracker();
            trackers.put("onboarding_nightRestrictionsSet", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the night restrictions screen appears.
     * <p>
     * Tracks recurrence.
     */
    public static Trackers.OnboardingNightRestrictionsViewTracker getOnboardingNightRestrictionsViewTracker() {
        return new AmplitudeAnalytics.AmpOnboardingNightRestrictionsViewTracker();
    }

    /**
     * Records first time user interacts with the onboarding welcome view.
     */
    @Override
    public final synchronized Trackers.OnboardingWelcomeCallToActionTracker getOnboardingWelcomeCallToActionTracker() {
        return new AmplitudeAnalytics.AmpOnboardingWelcomeCallToActionTracker();
    }

    /**
     * Records every time the user enters the onboarding welcome screen.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.OnboardingWelcomeViewTracker getOnboardingWelcomeViewTracker() {
        return new AmplitudeAnalytics.AmpOnboardingWelcomeViewTracker();
    }

    /**
     * Records first time user clicks next from onboarding wifi reminders view.
     */
    public static Trackers.OnboardingWifiRemindersCallToActionTracker getOnboardingWifiRemindersCallToActionTracker() {
        return new AmplitudeAnalytics.AmpOnboardingWifiRemindersCallToActionTracker();
    }

    /**
     * Records every time user clicks next from the onboarding wifi reminders view.
     * <p>
     * Tracks recurrence.
     */
    public static Trackers.OnboardingWifiRemindersExitTracker getOnboardingWifiRemindersExitTracker() {
        return new AmplitudeAnalytics.AmpOnboardingWifiRemindersExitTracker();
    }

    /**
     * Records only first time that a user sets Wifi reminders.
     */
    public static Trackers.OnboardingWifiRemindersSetTracker getOnboardingWifiRemindersSetTracker() {
        // Cached under "onboarding_wifiRemindersSet", so the first-time-only decision lives in one
        // shared instance.
        Trackers.OnboardingWifiRemindersSetTracker tracker = (Trackers.OnboardingWifiRemindersSetTracker) trackers.get("onboarding_wifiRemindersSet");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpOnboardingWifiRemindersSetTracker();
            trackers.put("onboarding_wifiRemindersSet", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the user enters the wifi reminder screen.
     * <p>
     * Tracks recurrence.
     */
    public static Trackers.OnboardingWifiRemindersViewTracker getOnboardingWifiRemindersViewTracker() {
        return new AmplitudeAnalytics.AmpOnboardingWifiRemindersViewTracker();
    }

    /**
     * Records every time the terms of use page is viewed.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.TermsAppViewedTracker getTermsAppViewedTracker() {
        // Cached under "terms_appViewed"; the map key, not the class name, identifies it for
        // removeTracker.
        Trackers.TermsAppViewedTracker tracker = (Trackers.TermsAppViewedTracker) trackers.get("terms_appViewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpTermsAppViewedTracker();
            trackers.put("terms_appViewed", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the terms of use page is accepted by the user.
     * <p>
     * Tracks recurrence.
     */

    @Override
    public final synchronized Trackers.TermsAppAcceptTracker getTermsAppAcceptTracker() {
        Trackers.TermsAppAcceptTracker tracker = (Trackers.TermsAppAcceptTracker) trackers.get("terms_appAccept");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpTermsAppAcceptTracker();
            trackers.put("terms_appAccept", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the users goes to the carrier terms page from the Apps Terms page.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.TermsCarrierTracker getTermsCarrierTracker() {
        Trackers.TermsCarrierTracker tracker = (Trackers.TermsCarrierTracker) trackers.get("terms_carrierViewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpTermsCarrierTracker();
            trackers.put("terms_carrierViewed", tracker);
        }
        return tracker;
    }

    /**
     * Records everytime user goes to the privacy page.
     * <p>
     * Tracks recurrence.
     */
    @Override
    public final synchronized Trackers.PrivacyTracker getPrivacyTracker() {
        Trackers.PrivacyTracker tracker = (Trackers.PrivacyTracker) trackers.get("privacy_viewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpPrivacyTracker();
            trackers.put("privacy_viewed", tracker);
        }
        return tracker;
    }

    /**
     * Records recurrently every time that a user's account is successfully deleted.
     */
    @Override
    public final synchronized Trackers.AccountUnsubscribeTracker getAccountUnsubscribeTracker() {
        // Cached under "account_unsubscribe"; the same tracker serves every deletion until
        // removed.
        Trackers.AccountUnsubscribeTracker tracker = (Trackers.AccountUnsubscribeTracker) trackers.get("account_unsubscribe");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAccountUnsubscribeTracker();
            trackers.put("account_unsubscribe", tracker);
        }
        return tracker;
    }

    /**
     * Records every time that email address changes.
     */
    @Override
    public final synchronized Trackers.EmailEditTracker getEmailEditTracker() {
        Trackers.EmailEditTracker tracker = (Trackers.EmailEditTracker) trackers.get("email_edit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpEmailEditTracker();
            trackers.put("email_edit", tracker);
        }
        return tracker;
    }

    /**
     * Records every time that a user edits a notification.
     */
    @Override
    public final synchronized Trackers.NotificationEditTracker getNotificationEditTracker() {
        Trackers.NotificationEditTracker tracker = (Trackers.NotificationEditTracker) trackers.get("notifications_edit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpNotificationEditTracker();
            trackers.put("notifications_edit", tracker);
        }
        return tracker;
    }


    /**
     * Records every time that a user attempts to edit one of the lines, once per line.
     */
    @Override
    public final synchronized Trackers.LinesEditTracker getLinesEditTracker() {
        // One cached tracker under "lines_edit" serves all lines; per-line separation is not done
        // by key here.
        Trackers.LinesEditTracker tracker = (Trackers.LinesEditTracker) trackers.get("lines_edit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpLinesEditTracker();
            trackers.put("lines_edit", tracker);
        }
        return tracker;
    }


    /**
     * Records every time that a user attempts to remove one of the lines, once per line.
     */
    @Override
    public final synchronized Trackers.LinesRemoveTracker getLinesRemoveTracker() {
        Trackers.LinesRemoveTracker tracker = (Trackers.LinesRemoveTracker) trackers.get("lines_remove");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpLinesRemoveTracker();
            trackers.put("lines_remove", tracker);
        }
        return tracker;
    }


    /**
     * Records every time the user changes their phone number.
     */
    @Override
    public final synchronized Trackers.PhoneEditTracker getPhoneEditTracker() {
        Trackers.PhoneEditTracker tracker = (Trackers.PhoneEditTracker) trackers.get("phone_edit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpPhoneEditTracker();
            trackers.put("phone_edit", tracker);
        }
        return tracker;
    }


    /**
     * Records every time that the user logs out
     */
    @Override
    public final synchronized Trackers.LogOutTracker getLogOutTracker() {
        Trackers.LogOutTracker tracker = (Trackers.LogOutTracker) trackers.get("logout");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpLogOutTracker();
            trackers.put("logout", tracker);
        }
        return tracker;
    }


    /**
     * Records every time passwd is successfully changed.
     */
    @Override
    public final synchronized Trackers.PasswordEditTracker getPasswordEditTracker() {
        Trackers.PasswordEditTracker tracker = (Trackers.PasswordEditTracker) trackers.get("password_edit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpPasswordEditTracker();
            trackers.put("password_edit", tracker);
        }
        return tracker;
    }


    /**
     * Records every time a user enable TalkBack Mode.
     */
    @Override
    public final synchronized Trackers.AccessibilityTracker getAccessibilityTalkBackTracker() {
        // The three accessibility getters share the declared type AccessibilityTracker. Separate
        // keys give each its own instance.
        Trackers.AccessibilityTracker tracker = (Trackers.AccessibilityTracker) trackers.get("accessibility_talkBack");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAccessibilityTalkBackTracker();
            trackers.put("accessibility_talkBack", tracker);
        }
        return tracker;
    }

  /**
     * Records every time a user enable High Contrast Mode.
     */
    @Override
    public final synchronized Trackers.AccessibilityTracker getAccessibilityHighContrastTracker() {
        Trackers.AccessibilityTracker tracker = (Trackers.AccessibilityTracker) trackers.get("accessibility_highContrast");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAccessibilityHighContrastTracker();
            trackers.put("accessibility_highContrast", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a user toggles on large text.
     */
    @Override
    public final synchronized Trackers.AccessibilityTracker getAccessibilityLargeTextTracker() {
        // The key "accessibility_largeText" differs from the class it holds,
        // AmpAccessibilityFontSizeTracker. removeTracker needs the key.
        Trackers.AccessibilityTracker tracker = (Trackers.AccessibilityTracker) trackers.get(
            "accessibility_largeText");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAccessibilityFontSizeTracker();
            trackers.put("accessibility_largeText", tracker);
        }
        return tracker;
    }


    /**
     * Records every time the dialog is prompted in the case that all criteria to be prompted apply
     */
    @Override
    public final synchronized Trackers.AppRatingPromptTracker getAppRatingPromptTracker() {
        Trackers.AppRatingPromptTracker tracker = (Trackers.AppRatingPromptTracker) trackers.get(
            "appRating_prompt");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAppRatingPromptTracker();
            trackers.put("appRating_prompt", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the list of a specific day is viewed.
     */
    public final synchronized Trackers.ActivityListTracker getActivityListTracker(int dayRange) {
        // The key includes the day range, so each range gets its own cached tracker. For example,
        // dayRange 7 gives "activity_listViewed7".
        String name = "activity_listViewed" + dayRange;
        Trackers.ActivityListTracker tracker = (Trackers.ActivityListTracker) trackers.get(name);
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpActivityListTracker();
            trackers.put(name, tracker);
        }
        // Set on every call, including for a cached tracker, so the returned instance always
        // carries the range just asked for.
        tracker.dayRange = dayRange;
        return tracker;
    }

    /**
     * Records every time a data limit is edited. Trackers are separate based on whether the limit type is PURCHASE or SMS.
     */
    @Override
    public final synchronized  Trackers.ControlsLimitsTracker getControlsLimitsTracker(
        final LimitType limitType) {
        // Stays null unless the limit type is PURCHASE or SMS. Any other LimitType returns null,
        // and callers must check for it.
        Trackers.ControlsLimitsTracker tracker = null;
        String name = "";
        // Switching on a null limitType throws NullPointerException before any lookup.
        switch (limitType) {
            case PURCHASE:
                name = "controls_limitsPurchaseEdit";
                break;
            case SMS:
                name = "controls_limitsTextEdit";
                break;
            default:
                break;
        }
        // An empty name means the type had no mapping; the cache is not touched and null is
        // returned.
        if (!name.isEmpty()) {
            tracker = (Trackers.ControlsLimitsTracker) trackers.get(name);
            if (tracker == null) {
                tracker = new AmplitudeAnalytics.AmpControlsLimitsTracker();
                trackers.put(name, tracker);
            }
        }
        return tracker;
    }

     /**
     * Records every time a user  adds a blocked number
     */
    @Override
    public final synchronized Trackers.ControlsBlockTracker getControlsBlockTracker() {
        Trackers.ControlsBlockTracker tracker = (Trackers.ControlsBlockTracker) trackers.get("controls_numberBlockEdit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpControlsBlockTracker();
            trackers.put("controls_numberBlockEdit", tracker);
        }
        return tracker;
    }

     /**
     * Records every time an allowed call is added
     */
    @Override
    public final synchronized Trackers.ControlsAllowTracker getControlsAllowTracker() {
        Trackers.ControlsAllowTracker tracker = (Trackers.ControlsAllowTracker) trackers.get("controls_allowedEdit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpControlsAllowTracker();
            trackers.put("controls_allowedEdit", tracker);
        }
        return tracker;
    }

     /**
     * Records every time any of the lock options have been edited.
     */
    @Override
    public final synchronized Trackers.ControlsLockTracker getControlsLockTracker(final boolean isLocked) {
        Trackers.ControlsLockTracker tracker;
        // An unlocked edit always gets a new, uncached tracker. Only locked edits share the
        // instance cached under "controls_restrictionsEdit".
        if(!isLocked) {
            tracker = new AmplitudeAnalytics.AmpControlsLockTracker(isLocked);
        } else {
            tracker = (Trackers.ControlsLockTracker) trackers.get("controls_restrictionsEdit");
            if (tracker == null) {
                tracker = new AmplitudeAnalytics.AmpControlsLockTracker(isLocked);
                trackers.put("controls_restrictionsEdit", tracker);
            }
        }
        return tracker;
    }

    /**
     * Records every time a data limit is edited.
     */
    @Override
    public final synchronized Trackers.ControlsDataBlockTracker getControlsDataBlockTracker() {
        // Cached under "controls_limitsDataEdit", separate from the PURCHASE and SMS limit keys
        // used by getControlsLimitsTracker.
        Trackers.ControlsDataBlockTracker tracker = (Trackers.ControlsDataBlockTracker) trackers.get(
            "controls_limitsDataEdit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpControlsDataBlockTracker();
            trackers.put("controls_limitsDataEdit", tracker);
        }
        return tracker;
    }

    /**
     * Returns the tracker cached under "osPermission_prompt", creating it on first call.
     */
    @Override
    public final synchronized Trackers.OSPermissionsTracker getOSPermissionsTracker() {
        Trackers.OSPermissionsTracker tracker = (Trackers.OSPermissionsTracker) trackers.get("osPermission_prompt");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpOSPermissionsTracker();
            trackers.put("osPermission_prompt", tracker);
        }
        return tracker;
    }

    /**
     * Records when the contact list is viewed.
     */
    @Override
    public final synchronized Trackers.ContactListListViewedTracker getContactListListViewedTracker() {
        // Cached under "contactList_listViewed"; the contact-viewed and contact-edit trackers
        // below use their own keys.
        Trackers.ContactListListViewedTracker tracker = (Trackers.ContactListListViewedTracker) trackers.get(
            "contactList_listViewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpContactListListViewedTracker();
            trackers.put("contactList_listViewed", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a specific contact in the contact list is viewed.
     */
    @Override
    public final synchronized Trackers.ContactListContactViewedTracker getContactListContactViewedTracker() {
        Trackers.ContactListContactViewedTracker tracker = (Trackers.ContactListContactViewedTracker) trackers.get(
            "contactList_contactViewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpContactListContactViewedTracker();
            trackers.put("contactList_contactViewed", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a contact in the list is edited.
     */
    @Override
    public final synchronized Trackers.ContactListContactEditTracker getContactListContactEditTracker() {
        Trackers.ContactListContactEditTracker tracker = (Trackers.ContactListContactEditTracker) trackers.get(
            "contactList_contactEdit");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpContactListContactEditTracker();
            trackers.put("contactList_contactEdit", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a user presses call from the call me activity.
     */
    @Override
    public final synchronized Trackers.ChildContactCallTracker getChildContactCallTracker() {
        Trackers.ChildContactCallTracker tracker = (Trackers.ChildContactCallTracker) trackers.get(
            "child_contactCall");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpChildContactCallTracker();
            trackers.put("child_contactCall", tracker);
        }
        return tracker;
    }

    /**
     * Records every time a user presses sms from the send me a text activity.
     */
    @Override
    public final synchronized Trackers.ChildContactSmsTracker getChildContactSmsTracker() {
        Trackers.ChildContactSmsTracker tracker = (Trackers.ChildContactSmsTracker) trackers.get(
            "child_contactSMS");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpChildContactSmsTracker();
            trackers.put("child_contactSMS", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the user tips view is shown.
     */
    @Override
    public final synchronized Trackers.TipViewedTracker getTipViewedTracker() {
        Trackers.TipViewedTracker tracker = (Trackers.TipViewedTracker) trackers.get("tip_viewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpTipViewedTracker();
            trackers.put("tip_viewed", tracker);
        }
        return tracker;
    }

    /**
     * Records every time the user about view is shown.
     */
    @Override
    public final synchronized Trackers.ControlsAboutViewedTracker getControlsAboutViewedTracker() {
        // Cached under "about_viewed", not a key built from the method name; removeTracker must
        // use "about_viewed".
        Trackers.ControlsAboutViewedTracker tracker = (Trackers.ControlsAboutViewedTracker) trackers.get(
            "about_viewed");
        if (tracker == null) {
            tracker = new AmplitudeAnalytics.AmpAboutViewedTracker();
            trackers.put("about_viewed", tracker);
        }
        return tracker;
    }

    /**
     * Drops the cached tracker so the next getter call for that key builds a new one. Unknown
     * names, and trackers that are never cached, are a no-op.
     */
    static void removeTracker(String trackerName) {
        trackers.remove(trackerName);
    }
}
