/*
 * Tracks how a member has used the app and answered the feedback prompt, and decides from that
 * whether the prompt may appear. Callers record events through the setters and increment methods.
 * canShowDialog checks every field against limits read from Conf on each call, so changed settings
 * take effect at once. Nothing in this class resets the counters or flags.
 */
package com.fenlazo.finder.cni.model;

import com.fenlazo.util.java.Conf;

/**
 * What decides whether the member may be asked for feedback about the app: when and how often
 * the app was used, and how the member answered earlier prompts. Dates are in ms, -1 when unset.
 */
public class FeedbackConditions {

    /** The actions after which the feedback prompt may be shown. */
    public enum Trigger {
        LIMIT_OR_LOCK,
        BLOCK_OR_ALLOW,
        EDIT_HOURS,
        SCROLL_LOGS,
        CONTACT_PROFILE
    }

    /**
     * One day in ms, 86,400,000. It is a long, so multiplying an int day count from Conf by it
     * cannot overflow int.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    private long firstLoginDate = -1;

    private int numAppOpens;

    private long gaugeDismissedDate = -1;

    private int numGaugeDismissed;

    private long remindMeLaterDate = -1;

    private boolean ratedApp;

    private boolean sentFeedback;

    public final long getFirstLoginDate() {
        return firstLoginDate;
    }

    public final void setFirstLoginDate(long firstLoginDate) {
        this.firstLoginDate = firstLoginDate;
    }

    public final void incrementNumAppOpens() {
        numAppOpens++;
    }

    public final void setGaugeDismissedDate(long gaugeDismissedDate) {
        this.gaugeDismissedDate = gaugeDismissedDate;
    }

    public final void incrementNumGaugeDismissed() {
        numGaugeDismissed++;
    }

    public final void setRemindMeLaterDate(long remindMeLaterDate) {
        this.remindMeLaterDate = remindMeLaterDate;
    }

    public final void setRatedApp(boolean ratedApp) {
        this.ratedApp = ratedApp;
    }

    public final void setSentFeedback(boolean sentFeedback) {
        this.sentFeedback = sentFeedback;
    }

    /**
     * The prompt may show once the member has signed in on enough days and often enough, has
     * neither rated the app nor sent feedback, has not dismissed the prompt too often, and the
     * last dismissal or "remind me later" is long enough ago. The limits are Conf settings.
     */
    public final boolean canShowDialog() {
        // Rating the app or sending feedback ends the prompts, and an unset first login date
        // blocks them until it is set.
        if (ratedApp || sentFeedback || firstLoginDate == -1) {
            return false;
        }
        long now = System.currentTimeMillis();
        // With the default of 7 days, a first login at t is far enough back only once now reaches
        // t + 604,800,000 ms.
        if (now - firstLoginDate < Conf.getIntOrDefault("FEEDBACK_MIN_DAYS_SINCE_FIRST_LOGIN", 7) * DAY_MS) {
            return false;
        }
        if (numAppOpens < Conf.getIntOrDefault("FEEDBACK_MIN_APP_OPENS", 5)) {
            return false;
        }
        // This class only ever increases the count, so with a limit of 3 the third dismissal stops
        // the prompt for good.
        if (numGaugeDismissed >= Conf.getIntOrDefault("FEEDBACK_MAX_GAUGE_DISMISSALS", 3)) {
            return false;
        }
        // Each of the next two checks is skipped while its date is still -1, so a member who never
        // dismissed or postponed the prompt is not held back by them.
        if (gaugeDismissedDate != -1
                && now - gaugeDismissedDate < Conf.getIntOrDefault("FEEDBACK_DAYS_AFTER_DISMISS", 30) * DAY_MS) {
            return false;
        }
        if (remindMeLaterDate != -1
                && now - remindMeLaterDate < Conf.getIntOrDefault("FEEDBACK_DAYS_AFTER_REMIND_LATER", 7) * DAY_MS) {
            return false;
        }
        return true;
    }
}
