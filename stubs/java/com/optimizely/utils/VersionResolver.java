/*
 * Stand-in for the A/B-testing SDK class com.optimizely.utils.VersionResolver (no registry serves
 * the SDK): tells the app's version name.
 */
package com.optimizely.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

public class VersionResolver {

    @NonNull
    private final Optimizely optimizely;

    public VersionResolver(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Nullable
    public String getAppVersion() {
        try {
            return optimizely.context.getPackageManager()
                    .getPackageInfo(optimizely.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
