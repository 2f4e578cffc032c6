package com.fenlazo.util.android;

/**
 * Receives the text passed to FenlaZoApplication.reportWarning and reportError.
 */
public interface ExceptionReporter {
    void reportWarning(String text);
    void reportError(String text);
}
