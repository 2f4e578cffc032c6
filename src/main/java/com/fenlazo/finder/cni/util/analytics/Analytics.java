package com.fenlazo.finder.cni.util.analytics;

import com.fenlazo.gavfour.android.analytics.TrackedAppCompatActivity;

/**
 * Adds fixed category, action and label helpers on top of the base Analytics, bound to one tracked
 * activity.
 */
public class Analytics extends com.fenlazo.gavfour.android.analytics.Analytics {

    public Analytics(final TrackedAppCompatActivity activity) {
        super(activity);
    }

    /**
     * Tracks an event without a value.
     */
    public final void trackButtonEvent(String category, String action, String label) {
        // A null value sends the event with no numeric value attached.
        trackEvent(category, action, label, null);
    }

    @Override
    public void trackTiming(String category, long intervalInMilliseconds, String name,
        String label) {

        // One hour: 1000 * 60 * 60 = 3,600,000 ms. Longer intervals are dropped without being
        // sent; exactly one hour is still sent.
        long threshold = 1000 * 60 * 60;

        if(intervalInMilliseconds <= threshold) {
            super.trackTiming(category, intervalInMilliseconds, name, label);
        }
    }

    /**
     * Tracks notification settings changed
     */
    public final void trackNotificationSettingsChanged() {
        trackButtonEvent(
            "Notification Settings",
            "Button Press",
            "Notification Settings Changed");
    }

    /**
     * Tracks page load time for embedded webviews.
     */
    public final void trackWebViewLoadTime(String label, long loadTimeMillis) {
        // Goes through the overridden trackTiming, so a load time over one hour is never reported.
        trackTiming("WebView", loadTimeMillis, "Load Time", label);
    }

    /**
     * Routes the event through Analytics.trackEvent() and tracks font size changed
     * <p></p>
     * Tracks the font size multiplied by 1000.
     */
    public final void trackFontSizeChanged(float size) {
        // Scaled to keep three decimals in a long; the cast truncates the rest. For example, 1.15f
        // becomes 1150.
        long milliseconds = (long)(size * 1000);
        trackEvent("Accessibility", "System Settings",
            "FontSize", milliseconds);
    }

    /**
     * Tracks who turned on TalkBack.
     */
    public final void trackTalkBackOn() {
        trackButtonEvent("Accessibility", "System Settings",
            "TalkBackOn");
    }


    /**
     * Tracks who turned on high contrast.
     */
    public final void trackHighContrastOn() {
        trackButtonEvent("Accessibility", "System Settings",
            "HighContrastOn");
    }

    /**
     * Tracks clicking the "Login" button on the account register intro.
     */
    public final void trackRegisterLoginClick() {
        trackButtonEvent("Sign Up", "Button Press",
            "signup_landingLogin");
    }

    /**
     * Tracks viewing of carousel screens
     */
    public final void trackCarouselView(int screen) {
        // screen is zero-based. For example, 0 gives "onboarding_carouselView1", 3 gives
        // "onboarding_carouselViewPricing", and 4 gives "onboarding_carouselView5".
        int screenNumber = screen + 1;
        String lastEventLabel = screenNumber == 4
            ? "onboarding_carouselViewPricing"
            : "onboarding_carouselView" + screenNumber;
        trackButtonEvent(
            "Sign Up",
            "App Event",
            lastEventLabel);
    }

    /**
     * Tracks starting registration
     */
    public final void trackRegistrationStarted() {
        trackButtonEvent("Sign Up",
            "App Event", "Registration Started");
    }

    /**
     * Track registration completed.
     *
     * @param lineCount the number of lines added to registration
     */
    public final void trackRegistrationCompleted(Long lineCount) {
        trackEvent(
            "Sign Up", "Button Press",
            "Registration Completed", lineCount);
    }

    /**
     * Track legacy TOS accept events with the button press.
     *
     * @param lineCount the number of lines to accept.
     */
    public final void trackLegacyTosAccept(Long lineCount) {
        trackEvent(
            "Legacy Migration", "Button Press",
            "Legacy TOS Accept", lineCount);
    }

    public final void trackTermsAccept() {
        trackButtonEvent("TOS",
            "Button Press", "signup_termsAccept");
    }

    public final void trackTermsOfUseLinkClick() {
        trackButtonEvent(
            "TOS", "Button Press", "signup_termsTermsOfUseLink");
    }

    public final void trackPrivacyPolicyLinkClick() {
        trackButtonEvent(
            "TOS", "Button Press", "signup_termsPrivacyPolicyLink");
    }

    /**
     * Track clicks on "Forgot accessId" button.
     */
    public final void trackForgotAccessId() {
        trackButtonEvent("Sign In",
            "Button Press", "Forgot AccessID");
    }

    /**
     * Track clicks on "Forgot Password" button.
     */
    public final void trackForgotPassword() {
        trackButtonEvent("Sign In",
            "Button Press", "Forgot Password");
    }

    /**
     * Track state of the switch when onSwitch is changed
     *
     * @param enabled enabled state of the SavePass switch.
     */
    public final void trackSavePassToggle(boolean enabled) {
        if (enabled) {
            trackButtonEvent("Sign In",
                "Button Press", "SavePass Enabled");
        } else {
            trackButtonEvent("Sign In",
                "Button Press", "SavePass Disabled");
        }
    }

    /**
     * Track clicks on "Register Now" button.
     */
    public final void trackRegisterNow() {
        trackButtonEvent("Sign In",
            "Button Press", "Register Now");
    }

    /**
     * Track the state of the switch when onSwitch is changed
     *
     * @param isOverride whether the lock screen overrides are turned on.
     */
    public final void trackLockScreenOverridesToggle(boolean isOverride){
        final String category =  "Lock Screen Settings";
        final String action = "Toggle";
        if(isOverride){
            trackButtonEvent(category,action,"Turn On Overrides");
        } else {
            trackButtonEvent(category,action,"Turn Off Overrides");
        }
    }

    /**
     * Track clicks on "Logout" button.
     */
    public final void trackLogOut() {
        trackButtonEvent("App Settings",
            "Button Press", "Log Out");
    }

    /**
     * Track clicks on "Close account" button.
     */
    public final void trackCloseAccount() {
        trackButtonEvent("App Settings",
            "Button Press", "Close Account");
    }

    /**
     * Track Share.
     */
    public final void trackShare(String provider) {
        trackButtonEvent("Share",
            "Button Press", provider);
    }

    /**
     * Track a deep link.
     *
     * @param uri the deep link URI.
     */
    public final void trackDeepLink(String uri) {
        // The whole URI is sent as the event label.
        trackButtonEvent("Deep Link",
            "Redirect Launch", uri);
    }

    /** Tracks viewing of the trial info screen. */
    public final void trackTrialInfoView() {
        trackButtonEvent("Sign Up", "App Event", "signup_trialInfoView");
    }
}
