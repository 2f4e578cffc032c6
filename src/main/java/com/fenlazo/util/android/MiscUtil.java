/*
 * Reads this app's version and install flags from the package manager and its ApplicationInfo;
 * both version getters share one lookup helper that turns a missing package into null.
 */
package com.fenlazo.util.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's own package.
 */
public class MiscUtil {

    /**
     * @return the versionCode of the manifest, or -1 if the package is not found
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * @return the versionName of the manifest, or null if the package is not found
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * @return true when the app came with the device's system image
     */
    public static boolean isPreloaded(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * @return true when the app came with the system image and has since been updated
     */
    public static boolean isPreloadUpgrade(Context context) {
        // Set only after an update has replaced the system image copy, so a preloaded app that was
        // never updated gives false.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no optional details; versionCode and versionName are filled
            // regardless.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
