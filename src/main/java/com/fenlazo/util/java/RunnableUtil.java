/*
 * Starts a new TimeoutThread for each blocking operation and returns at once, without ever joining
 * that thread.
 */
package com.fenlazo.util.java;

public class RunnableUtil {

    /**
     * Runs a blocking operation on its own {@link TimeoutThread}, which calls onTimeout if it
     * takes too long. The caller does not wait.
     */
    public static void runBlocking(BlockingOperation operation) {
        new TimeoutThread(operation).start();
    }
}
