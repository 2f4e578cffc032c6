/*
 * Applies no fix at all; it only logs an error when the device runs below SDK 19.
 */
package com.fenlazo.util.android;

import android.os.Build;

import com.fenlazo.util.debug.Log;

/**
 * Fixes for the SecureRandom seeding flaw of Android 4.1 to 4.3 (SDK 16 to 18).
 */
public final class PRNGFixes {
    private PRNGFixes() {
    }

    /**
     * The app's minimum SDK is 19, where the platform's SecureRandom is already seeded from
     * /dev/urandom, so there is nothing to fix.
     */
    public static void apply() {
        // On SDK 19 and up this call has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.error("PRNG fixes are not available below SDK 19");
        }
    }
}
