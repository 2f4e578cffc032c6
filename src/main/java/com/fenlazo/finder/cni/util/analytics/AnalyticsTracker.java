package com.fenlazo.finder.cni.util.analytics;

/**
 * AnalyticsTracker for use in tracking events that are to be stored and forwarded to Amplitude.
 */
public abstract class AnalyticsTracker {

    /**
     * Defines the logic for each event to be tracked.
     */
    abstract void track();

    /**
     * For use by specific trackers when additional logic necessary to decide if tracked.
     *
     * @return whether the event should be tracked.
     */
    public boolean isEnabled() { return true; }

    /**
     * isEnabled is checked before track runs. The result tells the caller whether the event was
     * tracked; reset is not called here.
     */
    public final boolean trackIfEnabled() {
        if(isEnabled()) {
            track();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trackers that have recurrence should implement this method to reset the tracker once tracked.
     */
    public void reset(){ }

}
