/*
 * Hands out one process-wide executor for background tasks, created on first request. The pool
 * grows on demand, reuses idle threads, and names each thread with a running number.
 */
package com.optimizely.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OptimizelyThreadPoolExecutor {
    /**
     * Stays null until the first getExecutor call.
     */
    static ExecutorService executor = null;

    static final ThreadFactory threadFactory = new ThreadFactory() {
        @NonNull
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        @NonNull
        public final Thread newThread(@NonNull Runnable runnable) {
            // Numbering starts at 1 and increases by one per thread created: #1, #2, and so on.
            return new Thread(runnable, "OptimizelyAsyncTask #" + this.counter.getAndIncrement());
        }
    };

    @NonNull
    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(threadFactory);
        }
        return executor;
    }
}
