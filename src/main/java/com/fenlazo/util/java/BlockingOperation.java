package com.fenlazo.util.java;

import java.util.concurrent.Semaphore;

/**
 * Interface for a blocking operation to execute under a TimeoutThread.
 */
public interface BlockingOperation {
    /**
     * Execute the blocking operation.
     */
    public void execute();

    /**
     * If the blocking operation times out, this method will be called in the context of the waiting thread.
     *
     * @param waitSemaphore the semaphore that is released once execute() completes
     */
    public void onTimeout(Semaphore waitSemaphore);
}
