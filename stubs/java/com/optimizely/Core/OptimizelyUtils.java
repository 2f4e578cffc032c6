/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyUtils (no registry serves
 * the SDK).
 */
package com.optimizely.Core;

import android.content.Context;

import com.optimizely.Optimizely;
import com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler;
import com.optimizely.utils.VersionResolver;

public class OptimizelyUtils {

    public static String getSdkName() {
        return "android";
    }

    /**
     * True under Robolectric, whose device fingerprint is "robolectric".
     */
    public static boolean isTestEnvironment(Context context) {
        return "robolectric".equals(android.os.Build.FINGERPRINT);
    }

    /**
     * True when the SDK crashed the app before on this app version (see
     * OptimizelyUncaughtExceptionHandler).
     */
    public static boolean isDisabledForVersion(Optimizely optimizely, VersionResolver versionResolver) {
        String crashedVersion = OptimizelyStorageFactory.getStorage(optimizely.context)
                .getString(OptimizelyUncaughtExceptionHandler.CRASHED_VERSION, null);
        return crashedVersion != null && crashedVersion.equals(versionResolver.getAppVersion());
    }
}
