/*
 * Sets up crash reporting through Fabric at application start and records breadcrumbs for
 * activities, fragments, dialogs and clicks. initCrashlytics attaches Crashlytics and tags reports
 * with build, device and admin details, so it has to run before the other methods. The logging
 * methods format a short description and pass it to logEvent, which drops repeats within 500 ms
 * using two static fields shared by all callers.
 */
package com.fenlazo.finder.cni.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsUtil {
    public static void initCrashlytics(CNIApplication instance) {
        // Crashlytics is still attached but with a disabled core when the DISABLE_CRASHLYTICS
        // setting is true; the default leaves it enabled.
        boolean disableCrashlytics = Conf.getBooleanOrDefault("DISABLE_CRASHLYTICS", false);
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(disableCrashlytics).build();
        Fabric.with(instance, new Crashlytics.Builder().core(core).build());
        Crashlytics.setString("build_type", "unsigned");
        Crashlytics.setString("build_variant", "prod");
        Crashlytics.setString("build_version", FenlaZoApplication.getAppVersion());
        Crashlytics.setString("device_id", DeviceUtils.getDeviceId2(instance));
        Crashlytics.setString("operator", DeviceUtils.getNetworkOperator(instance));
        Crashlytics.setString("time_zone", DeviceUtils.getTimeZoneInfo());


        // The admin id from the data store is used both as a custom key and as the user
        // identifier, so each report is tied to that id.
        DataStore instance2 = CNIApplication.getDataStore();
        Crashlytics.setLong("admin_id", instance2.getMiscLong("_ADMIN_ID"));
        Crashlytics.setUserIdentifier(String.valueOf(instance2.getMiscLong("_ADMIN_ID")));
    }

    /**
     * Text and time of the last message passed to logEvent, shared by every logging call for the
     * debounce.
     */
    private static String lastMessage;
    private static long lastLogTime;

    private static void logEvent(final String eventType, final String eventData){
        long now = System.currentTimeMillis();
        // Skip the same message logged again within 500 ms
        boolean duplicateDebounce = (!TextUtils.isEmpty(lastMessage)
                && lastMessage.equals(eventData)
                && now - lastLogTime <= 500);
        // Both fields update even for skipped messages, so a burst stays suppressed: the same text
        // at 0, 400 and 800 ms is logged only once, since each call comes within 500 ms of the one
        // before. The event type is not compared, so an activity and a fragment with the same
        // simple name also collapse.
        lastMessage = eventData;
        lastLogTime = now;
        if (!duplicateDebounce) {
            // Each line is the type prefix, then the description, then the current time in epoch
            // milliseconds.
            String msg = eventData + " [timestamp: \"" + now + "\"]";
            Crashlytics.log(eventType + msg);
        }
    }

    public static void logActivity(final Activity activity) {
        String className = activity.getClass().getSimpleName();
        logEvent("Activity:   ", className);
    }

    public static void logActivityWithAssetId(Activity activity, long assetId) {
        String className = activity.getClass().getSimpleName()
                + " {assetId: \"" + assetId + "\"}";
        logEvent("Activity:   ", className);
    }

    public static void logFragment(final Fragment activity) {
        String className = activity.getClass().getSimpleName();
        logEvent("Fragment:   ", className);
    }

    public static void logDialog(final Dialog dialog) {
        String className = "{type: \"" + dialog.getClass().getSimpleName() + "\"}";
        logEvent("  Dialog:   ", className);
    }

    public static void logViewClick(final View view) {
        logClick(view);
    }

    public static void logClick(final View view) {
        // getResourceName throws Resources.NotFoundException when the view has no resource id, so
        // the numeric id is logged instead in that case.
        String name;
        try {
            name = view.getResources().getResourceName(view.getId());
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(view.getId());
        }
        String viewName = "{id: \"" + name + "\"}";
        logEvent("   Click:   ", viewName);
    }

    public static void setAdminId(long assetId){
        Crashlytics.setLong("admin_id", assetId);
    }

    public static void setLastAssetId(long assetId){
        Crashlytics.setLong("last_asset_id", assetId);
    }

    public static void logException(Exception e){
        Crashlytics.logException(e);
    }

}
