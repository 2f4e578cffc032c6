/*
 * Single-method sink taking each log line with its level and tag.
 */
package com.fenlazo.util.debug;

/**
 * Receives every line that {@link Log} writes.
 */
interface LogHandler {
    void println(int logLevel, String tag, String message);
}
