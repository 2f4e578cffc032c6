/*
 * Holds a day's usage as three Counts buckets and defines emptiness and value equality over them.
 * A null bucket counts as empty in isEmpty, but in equals it matches only another null, never a
 * present empty bucket.
 */
package com.fenlazo.finder.android.common.model;

/**
 * A day's usage: app activity, calls and texts, each as Counts.
 */
public class UsageViewModelBase {

    public Counts appActivity = new Counts();

    public Counts calls = new Counts();

    public Counts texts = new Counts();

    /**
     * True when no usage at all is recorded; a missing Counts counts as empty.
     */
    public final boolean isEmpty() {
        // Empty only when all three buckets are null or empty; one non-empty bucket makes the
        // whole day non-empty.
        return (appActivity == null || appActivity.isEmpty())
                && (calls == null || calls.isEmpty())
                && (texts == null || texts.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, so a UsageViewModel equals a base object holding
        // equal buckets.
        if (!(o instanceof UsageViewModelBase)) {
            return false;
        }
        UsageViewModelBase other = (UsageViewModelBase) o;
        return same(appActivity, other.appActivity) && same(calls, other.calls) && same(texts, other.texts);
    }

    private static boolean same(Counts a, Counts b) {
        // Null matches only null; otherwise the result is whatever Counts.equals decides.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with null as 0, so equal objects get equal
        // hashes.
        int result = appActivity != null ? appActivity.hashCode() : 0;
        result = 31 * result + (calls != null ? calls.hashCode() : 0);
        return 31 * result + (texts != null ? texts.hashCode() : 0);
    }
}
