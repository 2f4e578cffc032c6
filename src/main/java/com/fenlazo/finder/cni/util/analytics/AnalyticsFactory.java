/*
 * Declares one getter per tracker type, so callers never name a concrete class. Each getter
 * returns an abstract type from Trackers; the caller sets its public fields and then calls send().
 * Which class and event stand behind a getter is up to the implementation, and the Amp* classes in
 * AmplitudeAnalytics extend every return type declared here.
 */
package com.fenlazo.finder.cni.util.analytics;

import com.fenlazo.finder.android.common.model.LimitType;

/**
 * Source of the trackers the screens fill in and send.
 */
public interface AnalyticsFactory {

    /**
     * The interface does not say whether repeated calls return the same object. That matters for
     * trackers that keep state between sends, such as the once-only onboarding ones.
     */
    Trackers.SignUpStartFunnelTracker getSignUpStartFunnelTracker();
    Trackers.SignUpCompleteTracker getSignUpCompleteTracker();
    Trackers.LandingViewTracker getLandingViewTracker();
    Trackers.LandingCallToActionTracker getLandingCallToActionTracker();
    Trackers.LandingPreloadViewTracker getLandingPreloadViewTracker();
    Trackers.LandingPreloadUpgradeViewTracker getLandingPreloadUpgradeViewTracker();
    Trackers.LandingCarouselViewTracker getLandingCarouselViewTracker();
    Trackers.LandingCarouselExitTracker getLandingCarouselExitTracker();
    Trackers.LandingCarouselCompleteTracker getLandingCarouselCompleteTracker();
    Trackers.SignInForgotCredentialsTracker getSignInForgotCredentialsTracker();
    Trackers.SignUpChooseLinesViewTracker getSignUpChooseLinesViewTracker();
    Trackers.SignUpChooseLinesTracker getSignUpChooseLinesTracker();
    Trackers.OnboardingInfoViewTracker getOnboardingInfoViewTracker();
    Trackers.OnboardingInfoTracker getOnboardingInfoTracker();
    Trackers.OnboardingWelcomeCallToActionTracker getOnboardingWelcomeCallToActionTracker();
    Trackers.OnboardingWelcomeViewTracker getOnboardingWelcomeViewTracker();
    Trackers.TermsAppViewedTracker getTermsAppViewedTracker();
    Trackers.TermsAppAcceptTracker getTermsAppAcceptTracker();
    Trackers.TermsCarrierTracker getTermsCarrierTracker();
    Trackers.PrivacyTracker getPrivacyTracker();
    Trackers.AccountUnsubscribeTracker getAccountUnsubscribeTracker();
    Trackers.EmailEditTracker getEmailEditTracker();
    Trackers.NotificationEditTracker getNotificationEditTracker();
    Trackers.LinesEditTracker getLinesEditTracker();
    Trackers.LinesRemoveTracker getLinesRemoveTracker();
    Trackers.PhoneEditTracker getPhoneEditTracker();
    Trackers.LogOutTracker getLogOutTracker();
    Trackers.PasswordEditTracker getPasswordEditTracker();
    /**
     * These three getters share the return type AccessibilityTracker, so a caller cannot tell them
     * apart by type. The event logged depends on which object each returns.
     */
    Trackers.AccessibilityTracker getAccessibilityTalkBackTracker();
    Trackers.AccessibilityTracker getAccessibilityHighContrastTracker();
    Trackers.AccessibilityTracker getAccessibilityLargeTextTracker();
    Trackers.AppRatingPromptTracker getAppRatingPromptTracker();
    /**
     * Takes the limit type up front, but AmpControlsLimitsTracker picks its event from its own
     * limitType field, not from this argument.
     */
    Trackers.ControlsLimitsTracker getControlsLimitsTracker(LimitType limitType);
    Trackers.ControlsBlockTracker getControlsBlockTracker();
    Trackers.ControlsAllowTracker getControlsAllowTracker();
    /**
     * The flag matches the constructor argument of AmpControlsLockTracker, which logs it as locked
     * and never changes it afterwards.
     */
    Trackers.ControlsLockTracker getControlsLockTracker(boolean isLocked);
    Trackers.ControlsDataBlockTracker getControlsDataBlockTracker();
    Trackers.OSPermissionsTracker getOSPermissionsTracker();
    Trackers.ContactListListViewedTracker getContactListListViewedTracker();
    Trackers.ContactListContactViewedTracker getContactListContactViewedTracker();
    Trackers.ContactListContactEditTracker getContactListContactEditTracker();
    Trackers.ChildContactCallTracker getChildContactCallTracker();
    Trackers.ChildContactSmsTracker getChildContactSmsTracker();
    Trackers.TipViewedTracker getTipViewedTracker();
    Trackers.ControlsAboutViewedTracker getControlsAboutViewedTracker();
}
