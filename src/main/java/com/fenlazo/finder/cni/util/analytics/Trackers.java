/*
 * Holds the abstract tracker types in a namespace class. Each nested type extends Tracker, which
 * extends AnalyticsTracker, and carries public fields a screen sets before calling send(). send()
 * runs trackIfEnabled() from the base class and calls reset() only when that returns true; the
 * track() that builds the event lives in concrete subclasses such as the Amp* classes. Field types
 * decide what an unset value logs: primitives read 0 or false on a fresh object, and object fields
 * read null.
 */
package com.fenlazo.finder.cni.util.analytics;

import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.util.android.api.ResultCode;

/**
 * The tracker types handed out by an AnalyticsFactory. Each one holds the public fields its
 * screens fill in; track() sends one event with them.
 */
public final class Trackers {

    /**
     * The class is only a holder for the nested types; the private constructor stops anyone making
     * an instance.
     */
    private Trackers() {
    }

    /**
     * Base of every tracker below.
     */
    public abstract static class Tracker extends AnalyticsTracker {

        /**
         * Redeclared abstract so every concrete tracker must supply its own track(), whatever the
         * base class provides.
         */
        @Override
        public abstract void track();

        /**
         * Tracks the event if the tracker is enabled, then resets it for its next use.
         */
        public final void send() {
            // reset() is not called from here when trackIfEnabled returns false, so the fields set
            // for that attempt stay on the instance. The method is final, so subclasses cannot
            // change this order.
            if (trackIfEnabled()) {
                reset();
            }
        }
    }

    // Landing and sign in

    public abstract static class SignInTracker extends Tracker {
        /**
         * staySignedIn is a primitive boolean and reads false unless set; the other four fields
         * are null until filled.
         */
        public String source;
        public String signInSource;
        public String authType;
        public boolean staySignedIn;
        public ResultCode resultCode;
    }

    public abstract static class SignInForgotCredentialsTracker extends Tracker {
        public String field;
        public String source;
    }

    public abstract static class LandingViewTracker extends Tracker {
    }

    public abstract static class LandingCallToActionTracker extends Tracker {
    }

    public abstract static class LandingPreloadViewTracker extends Tracker {
    }

    public abstract static class LandingPreloadUpgradeViewTracker extends Tracker {
    }

    public abstract static class LandingCarouselViewTracker extends Tracker {
        public int pageIndex;
    }

    public abstract static class LandingCarouselExitTracker extends Tracker {
        public int pageIndex;
    }

    public abstract static class LandingCarouselCompleteTracker extends Tracker {
    }

    // Sign up

    public abstract static class SignUpStartFunnelTracker extends Tracker {
    }

    public abstract static class SignUpChooseLinesViewTracker extends Tracker {
    }

    public abstract static class SignUpChooseLinesTracker extends Tracker {
        public int numberOfAddedLineCounts;
        public int numberOfRenamedLineCounts;
    }

    public abstract static class SignUpCompleteTracker extends Tracker {
    }

    public abstract static class TermsAppViewedTracker extends Tracker {
        public String source;
    }

    public abstract static class TermsAppAcceptTracker extends Tracker {
    }

    public abstract static class TermsCarrierTracker extends Tracker {
        public String source;
    }

    public abstract static class PrivacyTracker extends Tracker {
        public String source;
    }

    // Onboarding

    public abstract static class OnboardingInfoViewTracker extends Tracker {
    }

    public abstract static class OnboardingInfoTracker extends Tracker {
    }

    public abstract static class OnboardingWelcomeViewTracker extends Tracker {
    }

    public abstract static class OnboardingWelcomeCallToActionTracker extends Tracker {
    }

    public abstract static class OnboardingNightRestrictionsViewTracker extends Tracker {
    }

    public abstract static class OnboardingNightRestrictionsCallToActionTracker extends Tracker {
    }

    public abstract static class OnboardingNightRestrictionsExitTracker extends Tracker {
    }

    /**
     * AmpOnboardingNightRestrictionsSetTracker reads these two fields on its first track() only.
     */
    public abstract static class OnboardingNightRestrictionsSetTracker extends Tracker {
        public int selectedCount;
        public ResultCode resultCode;
    }

    public abstract static class OnboardingWifiRemindersViewTracker extends Tracker {
    }

    public abstract static class OnboardingWifiRemindersCallToActionTracker extends Tracker {
    }

    public abstract static class OnboardingWifiRemindersExitTracker extends Tracker {
    }

    /**
     * As with the night restrictions type, the Amp subclass reads childCount and resultCode once
     * per instance.
     */
    public abstract static class OnboardingWifiRemindersSetTracker extends Tracker {
        public int childCount;
        public ResultCode resultCode;
    }

    // Settings

    public abstract static class AccountUnsubscribeTracker extends Tracker {
        public String action;
        public String source;
        public ResultCode resultCode;

        /**
         * Clears what an earlier unsubscribe attempt left behind.
         */
        @Override
        public void reset() {
            // Replaces the base reset rather than extending it, since there is no super call.
            // Afterwards action, source and resultCode are null again, so a later send with a
            // field left unset logs null instead of the earlier value.
            action = null;
            source = null;
            resultCode = null;
        }
    }

    public abstract static class EmailEditTracker extends Tracker {
        public String source;
        public ResultCode resultCode;
    }

    public abstract static class PhoneEditTracker extends Tracker {
        public String source;
    }

    public abstract static class PasswordEditTracker extends Tracker {
        public String source;
    }

    public abstract static class LogOutTracker extends Tracker {
        public String source;
    }

    public abstract static class NotificationEditTracker extends Tracker {
        /**
         * childId is a boxed Long, unlike the primitive long childId of ActivityListTracker and
         * ControlsLockTracker, so here it can stay null.
         */
        public Long childId;
        public String messageTypeName;
        /**
         * sms, push and email are Strings rather than booleans and are logged exactly as the
         * caller sets them.
         */
        public String sms;
        public String push;
        public String email;
        public ResultCode resultCode;
    }

    public abstract static class LinesEditTracker extends Tracker {
        public String editType;
        public String flowType;
        /**
         * The three counts are ints, so a fresh tracker reports 0 for any count left unset.
         */
        public int newLineCount;
        public int renamedLineCount;
        public String field;
        public String source;
        public int lineCount;
        public ResultCode resultCode;
    }

    public abstract static class LinesRemoveTracker extends Tracker {
        public String source;
        public ResultCode resultCode;
    }

    public abstract static class AccessibilityTracker extends Tracker {
    }

    public abstract static class AppRatingPromptTracker extends Tracker {
        public String trigger;
        public String action;
    }

    // Activity, contacts and controls

    public abstract static class ActivityListTracker extends Tracker {
        /**
         * The client the event is sent through; nothing is tracked without one.
         */
        public AmplitudeAnalytics client;
        /**
         * Primitive fields: on a fresh tracker, dayRange, dayOffset, assetId and childId all log
         * as 0 rather than null.
         */
        public int dayRange;
        public int dayOffset;
        public String trigger;
        public long assetId;
        public long childId;
    }

    public abstract static class ContactListListViewedTracker extends Tracker {
    }

    public abstract static class ContactListContactViewedTracker extends Tracker {
        /**
         * An int, so an unset position logs as 0.
         */
        public int position;
    }

    public abstract static class ContactListContactEditTracker extends Tracker {
    }

    public abstract static class ChildContactCallTracker extends Tracker {
    }

    public abstract static class ChildContactSmsTracker extends Tracker {
    }

    public abstract static class ControlsBlockTracker extends Tracker {
        public String location;
        public String listName;
        public String action;
        /**
         * success is a String in both the block and allow trackers, so its logged form is whatever
         * text the caller stored.
         */
        public String success;
    }

    public abstract static class ControlsAllowTracker extends Tracker {
        public String location;
        public String listName;
        public String action;
        public int count;
        public String success;
    }

    public abstract static class ControlsLimitsTracker extends Tracker {
        /**
         * AmpControlsLimitsTracker reads this field to choose between its two event names.
         */
        public LimitType limitType;
        public long assetId;
        public String state;
        public long limit;
        public long limitValue;
        public ResultCode resultCode;
    }

    public abstract static class ControlsDataBlockTracker extends Tracker {
        public String source;
        public String state;
        public String period;
        public String action;
        public String lockType;
        public ResultCode resultCode;
    }

    public abstract static class ControlsLockTracker extends Tracker {
        public String source;
        /**
         * A primitive long, so an unset childId logs as 0.
         */
        public long childId;
        public String action;
        public String type;
        public String restrictionType;
        public String lockState;
        public String days;
        public String startTime;
        public String endTime;
        public String timeRange;
        /**
         * This type carries two ResultCode fields, result and resultCode, and both are logged side
         * by side.
         */
        public ResultCode result;
        public ResultCode resultCode;
    }

    public abstract static class ControlsAboutViewedTracker extends Tracker {
        public String screenName;
        public String aboutScreen;
    }

    public abstract static class TipViewedTracker extends Tracker {
        public String tipName;
    }

    public abstract static class OSPermissionsTracker extends Tracker {
        public String permission;
        /**
         * A String rather than a boolean, logged as set.
         */
        public String granted;
    }
}
