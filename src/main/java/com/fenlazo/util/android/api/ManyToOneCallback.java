/*
 * Counts successes from several tasks and fires onAllSuccess once the count matches the expected
 * total.
 */
package com.fenlazo.util.android.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback shared by several tasks. Each success is collected; once the expected number has
 * arrived, onAllSuccess gets them all in arrival order. Errors go to onError as they come.
 */
public abstract class ManyToOneCallback<T> extends Callback<T> {

    private int expectedCount;
    private List<T> results = new ArrayList<T>();

    /** Starts a new batch of count results. */
    public final void setExpectedCount(int count) {
        expectedCount = count;
        results = new ArrayList<T>();
    }

    @Override
    public final void onSuccess(T result) {
        results.add(result);
        // Exact match: with count 2 it fires on the second success only; errors never count, so
        // one failed task leaves the batch incomplete, and with count 0 it never fires.
        if (results.size() == expectedCount) {
            onAllSuccess(results);
        }
    }

    public abstract void onAllSuccess(List<T> results);
}
