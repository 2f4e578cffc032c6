/*
 * Stand-in for the A/B-testing SDK class
 * com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler (no registry serves the SDK):
 * when a crash comes from SDK code, it marks the app version so that later starts leave the SDK
 * off on it, then hands the crash on.
 */
package com.optimizely.crashreporting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Optimizely;
import com.optimizely.utils.VersionResolver;

public class OptimizelyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String CRASHED_VERSION = "com.optimizely.CRASHED_VERSION";

    @NonNull
    private final Optimizely optimizely;

    @Nullable
    private final Thread.UncaughtExceptionHandler previous;

    private OptimizelyUncaughtExceptionHandler(@NonNull Optimizely optimizely,
                                               @Nullable Thread.UncaughtExceptionHandler previous) {
        this.optimizely = optimizely;
        this.previous = previous;
    }

    public static void install(@NonNull Optimizely optimizely) {
        Thread.setDefaultUncaughtExceptionHandler(
                new OptimizelyUncaughtExceptionHandler(optimizely, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (fromSdk(throwable)) {
            String version = new VersionResolver(optimizely).getAppVersion();
            if (version != null) {
                OptimizelyStorageFactory.getStorage(optimizely.context).putString(CRASHED_VERSION, version);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private static boolean fromSdk(@Nullable Throwable throwable) {
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            for (StackTraceElement element : cause.getStackTrace()) {
                if (element.getClassName().startsWith("com.optimizely.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
