/*
 * Stand-in for the A/B-testing SDK class com.optimizely.utils.OptimizelyLogBuffer (no registry
 * serves the SDK): ring buffers of the last 100 goal and error logs, which Optimizely fills.
 */
package com.optimizely.utils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OptimizelyLogBuffer {

    public final ReentrantReadWriteLock goalLock = new ReentrantReadWriteLock();
    public final OptlyLog[] goalLogs = new OptlyLog[100];
    public int goalIndex;

    public final ReentrantReadWriteLock errorLock = new ReentrantReadWriteLock();
    public final OptlyLog[] errorLogs = new OptlyLog[100];
    public int errorIndex;

    public static class OptlyLog {

        public enum LogType { GOAL, ERROR }

        public final LogType type;
        public final String message;
        public final long timeMillis;

        public OptlyLog(LogType type, String message, long timeMillis) {
            this.type = type;
            this.message = message;
            this.timeMillis = timeMillis;
        }
    }
}
