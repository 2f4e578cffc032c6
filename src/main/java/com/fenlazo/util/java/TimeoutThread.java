/*
 * Runs a BlockingOperation on a helper thread and waits at most one second for it, handing control
 * to the operation's onTimeout when it does not finish in time. The two threads coordinate through
 * a single-permit semaphore that this thread takes before starting the helper. Only the helper's
 * release after execute() can then let the timed wait succeed.
 */
package com.fenlazo.util.java;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * This class provides a utility to kick off a BlockingOperation in a separate
 * thread, and timeout the thread if the operation blocks for too long.
 */
final class TimeoutThread extends Thread {
    /** 
     * The operation to execute.
     */
    final BlockingOperation operation;
    /** 
     * How long to wait for the operation, in milliseconds.
     */
    final long timeoutMillis;

    /**
     * Initialize the TimeoutThread with default timeout.
     * @param op the BlockingOperation to execute
     */
    TimeoutThread(final BlockingOperation op) {
        super();
        operation = op;
        timeoutMillis = 1000;
    }

    @Override
    public final void run() {
        final Semaphore waitSemaphore = new Semaphore(1);
        Thread runningThread = new Thread() {
            @Override
            public void run() {
                operation.execute();
                waitSemaphore.release();
            }
        };
        try {
            // Taking the only permit before start() means tryAcquire below succeeds only once the
            // helper has released it.
            waitSemaphore.acquire();
        } catch (InterruptedException value) {
            // Nothing to do?
        }
        runningThread.start();
        boolean acquired = false;
        try {
            acquired = waitSemaphore.tryAcquire(timeoutMillis,
                    TimeUnit.MILLISECONDS);
        } catch (InterruptedException value) {
            // Nothing to do?
        }
        if (acquired) {
            // Returns the permit so the semaphore is left with one available.
            waitSemaphore.release();
        } else {
            operation.onTimeout(waitSemaphore);
            if (runningThread.isAlive()) {
                // The helper is interrupted only after onTimeout returns, and interrupt() only
                // sets a flag that execute() must observe for the thread to stop.
                runningThread.interrupt();
            }
        }
    }
}
