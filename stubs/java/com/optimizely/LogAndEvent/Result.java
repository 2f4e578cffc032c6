/*
 * Stand-in for the A/B-testing SDK class com.optimizely.LogAndEvent.Result (no registry serves the
 * SDK): an outcome set once by one thread and waited for by another.
 */
package com.optimizely.LogAndEvent;

import android.support.annotation.Nullable;

public class Result<T> {

    public boolean success;

    @Nullable
    private T value;

    private boolean done;

    public synchronized void set(@Nullable T value, boolean success) {
        this.value = value;
        this.success = success;
        done = true;
        notifyAll();
    }

    /**
     * Waits until the outcome is set, then returns its value.
     */
    @Nullable
    public synchronized T get() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return value;
    }
}
