/*
 * Adds a duration and a blocked flag to the generic event, typed by ACTIVITY_EVENT_TYPE, and
 * extends both comparisons to cover them.
 */
package com.fenlazo.finder.android.common.model;

/**
 * An activity event: a call, text or MMS (with its direction), an app install or app use.
 */
public class ActivityEventData extends EventData<ActivityEventData.ACTIVITY_EVENT_TYPE> {

    public enum ACTIVITY_EVENT_TYPE {
        CALL_INCOMING,
        CALL_OUTGOING,
        TEXT_INCOMING,
        TEXT_OUTGOING,
        MMS_INCOMING,
        MMS_OUTGOING,
        APP_INSTALLED,
        APP_ACTIVITY
    }

    /** Length of a call or of app use, in seconds. */
    protected int durationSeconds;

    /** True when the call or text was blocked on the phone. */
    protected boolean blocked;

    public ActivityEventData() {
        super();
    }

    public final int getDurationSeconds() {
        return durationSeconds;
    }

    public final void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public final boolean isBlocked() {
        return blocked;
    }

    public final void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public boolean equalsIgnoreName(EventData<ACTIVITY_EVENT_TYPE> other) {
        // Compares as the base does while ignoring the name, and also requires an equal duration
        // and an equal blocked flag.
        return super.equalsIgnoreName(other)
                && durationSeconds == ((ActivityEventData) other).durationSeconds
                && blocked == ((ActivityEventData) other).blocked;
    }

    @Override
    public boolean equals(Object o) {
        // Full equality adds the same two fields to the base check, so two events that differ only
        // in blocked are unequal.
        return super.equals(o)
                && durationSeconds == ((ActivityEventData) o).durationSeconds
                && blocked == ((ActivityEventData) o).blocked;
    }

    @Override
    public int hashCode() {
        // blocked is left out of the hash. This stays consistent with equals: events that differ
        // only in blocked are unequal but may share a hash.
        return 31 * super.hashCode() + durationSeconds;
    }
}
