/*
 * Holds at most one pending feedback trigger in a static field shared by all screens, guarded by
 * the class lock. recordTrigger overwrites it, hasPendingTrigger peeks at it and getPendingTrigger
 * takes it.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.cni.model.FeedbackConditions;

/**
 * Keeps the action that may lead to the feedback prompt until a screen can show it: a screen that
 * finishes right after the action records it, and the next screen to resume shows the prompt.
 */
public final class FeedbackGaugeUtil {

    private static FeedbackConditions.Trigger pendingTrigger;

    private FeedbackGaugeUtil() {
    }

    /**
     * Records the action; a later one replaces an earlier one not yet shown.
     */
    public static synchronized void recordTrigger(FeedbackConditions.Trigger trigger) {
        pendingTrigger = trigger;
    }

    public static synchronized boolean hasPendingTrigger() {
        return pendingTrigger != null;
    }

    /**
     * @return the recorded action, which is cleared, so the prompt is offered once
     */
    public static synchronized FeedbackConditions.Trigger getPendingTrigger() {
        // Reading and clearing under one lock means only one caller ever receives a given trigger;
        // later calls get null.
        FeedbackConditions.Trigger trigger = pendingTrigger;
        pendingTrigger = null;
        return trigger;
    }
}
