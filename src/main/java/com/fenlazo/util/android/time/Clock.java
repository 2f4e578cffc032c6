/*
 * Time source interface, so code reading the time need not call the system clock directly.
 */
package com.fenlazo.util.android.time;

/**
 * A source of the current time in milliseconds since the epoch.
 */
public interface Clock {

    long now();
}
