/*
 * Turns a map of values into a single text and passes it, or any plain text, to
 * FenlaZoApplication.reportError.
 */
package com.fenlazo.finder.cni;

import com.fenlazo.util.android.FenlaZoApplication;

import java.util.Map;
import java.util.TreeMap;

/**
 * Hands the app's error reports to the application's exception reporter.
 */
public final class CNIExceptionReporter {

    private CNIExceptionReporter() {
    }

    /**
     * Report the values as one text, "key=value" pairs in key order.
     */
    public static void report(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the pairs by key, so the same values always give the same
        // text; for example, {b=2, a=1} becomes "a=1, b=2". TreeMap throws NullPointerException on
        // a null key, and a null value prints as "null".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // The separator goes only between pairs, so an empty map reports an empty text.
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        reportError(text.toString());
    }

    public static void reportError(String text) {
        FenlaZoApplication.reportError(text);
    }
}
