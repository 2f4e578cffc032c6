/*
 * Persists app state as string values spread over eight named SharedPreferences files, which are
 * opened by a background thread during construction and cached in a map by name. Typed getters and
 * setters convert ints, longs, floats and booleans to and from strings, map missing or unparsable
 * values to fixed defaults, and treat a null value as a delete. Lists, maps and per-day activity
 * data are stored as JSON or as comma-separated strings. Per-day activity keys are also recorded
 * in an index so that all of an asset's data can be found and removed later. Several records are
 * kept per admin id, read from the misc store, so setAdminId must run before those are meaningful.
 * Push records and the notification id counter are read and written under a private lock.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.model.PushNotification;
import com.fenlazo.finder.cni.push.PushInfo;
import com.fenlazo.finder.cni.util.gson.GsonUtil;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.Crypt;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single instance owns the cached preference handles, and every accessor goes through
 * getPreferences. Any method that touches a store therefore needs that store to have been opened
 * by loadPreferences first.
 */
public class DataStore {

    /**
     * One Gson instance is shared by all DataStore objects and used for the usage, activity and
     * alert event JSON. Lists and maps go through JsonUtil instead.
     */
    private static final Gson gson = GsonUtil.createGson();

    /**
     * The key under which the save-password choice is kept depends on the carrier setting fixed in
     * the build. A build for a different carrier therefore reads a different stored value, so
     * switching builds does not carry the choice over.
     */
    private static final String PASSWORD_SAVED_KEY = FeatureSettings.CARRIER == Carrier.VERIZON ? "_PASSWD_SAVED_VZW_KEY" : "_PASSWD_SAVED_KEY";

    /**
     * Maps a preference file name to its opened handle. It is filled by the loader thread and read
     * from other threads, so writes synchronize on the map, and the same monitor carries the
     * loader's completion signal.
     */
    protected final Map<String, SharedPreferences> preferencesByName = new HashMap<String, SharedPreferences>(8);

    /**
     * These are the eight files that loadPreferences opens and that clearAll and flushAll iterate.
     * Field initializers run before the constructor body, so this array is complete by the time
     * loadPreferences reads it.
     */
    protected final String[] preferenceNames = {
        miscPrefsName(),
        exceptionsPrefsName(),
        assertionFailuresPrefsName(),
        errorCasesPrefsName(),
        "cni_preferences_notification",
        "cni_preferences_notificationId",
        activityPrefsName(),
        sidenavPrefsName()
    };

    /**
     * Serializes push record writes, reads and removals together with notification id allocation,
     * so that two savePushInfo calls never get the same id.
     */
    private final Object lock = new Object();

    public DataStore(Context context) {
        // Blocks the constructing thread for up to three seconds while the stores open. If the
        // stores have not opened by then, later accessors find no handle for the names still
        // missing.
        loadPreferences(context);
    }


    protected final void openPreferences(Context context, String name) {
        // Opens each name at most once. Mode 0 is Context.MODE_PRIVATE. Only the put is
        // synchronized; the lookup and the open happen outside the lock.
        if (preferencesByName.get(name) == null) {
            SharedPreferences preferences = context.getSharedPreferences(name, 0);
            synchronized(preferencesByName) {
                preferencesByName.put(name, preferences);
            }
        }
    }

    private SharedPreferences getPreferences(String name) {
        // Returns null for a name that is not in preferenceNames or has not been opened yet. None
        // of the callers check for null.
        return preferencesByName.get(name);
    }


    // --------------------
    // General
    // --------------------

    static String miscPrefsName() {
        // The misc store holds most single values: account, onboarding, push ids and flags, and
        // the admin id that the per-admin records are keyed by.
        return "cni_preferences_misc";
    }
    public static String exceptionsPrefsName() {
        return "cni_preferences_exceptions";
    }
    public static String assertionFailuresPrefsName() {
        return "cni_preferences_assertionFailures";
    }
    public static String errorCasesPrefsName() {
        return "cni_preferences_errorCases";
    }
    public static String activityPrefsName() {
        return "cni_preferences_activity";
    }

    public static String sidenavPrefsName() {
        return "cni_preferences_sidenav";
    }

    /**
     * The bounded wait is for the open loop below, not for any I/O the stores later do in the
     * background.
     */
    public final void loadPreferences(final Context context) {
        // Open the preferences on a separate thread so a hanging open can be abandoned
        final boolean[] done = new boolean[1];
        new Thread() {
            @Override
            public void run() {
                for (String preferenceName : preferenceNames) {
                    openPreferences(context, preferenceName);
                }
                // Setting done and calling notifyAll under the same monitor the waiter uses means
                // the signal cannot be lost. If the loader finishes before the waiter locks, the
                // waiter sees done == true and never waits.
                synchronized (preferencesByName) {
                    done[0] = true;
                    preferencesByName.notifyAll();
                }
            }
        }.start();

        // Wait at most 3 seconds for the preferences to open; if they don't, the loader thread is left running
        synchronized (preferencesByName) {
            long deadline = System.currentTimeMillis() + 3000;
            long remaining = 3000;
            // The loop re-checks done after every wakeup so that a spurious wakeup does not end
            // the wait early. remaining is recomputed from the fixed deadline: for example, a
            // wakeup after 1200 ms leaves a 1800 ms wait, and the total never exceeds 3000 ms.
            while (!done[0] && remaining > 0) {
                try {
                    preferencesByName.wait(remaining);
                }
                catch (InterruptedException e) {
                    // An interrupt ends the wait at once, and the method returns without knowing
                    // whether the stores are open.
                    break;
                }
                remaining = deadline - System.currentTimeMillis();
            }
        }
    }

    public final void clearAll() {
        // Each store is cleared with apply, so the in-memory contents are empty as soon as this
        // returns, while the disk writes finish asynchronously.
        for (String preferenceName : preferenceNames) {
            clearPreferences(preferenceName);
        }
    }

    private void clearPreferences(String name) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Every store gets two queued writes that leave its contents as they were, with the FLUSH key
     * added and then removed.
     */
    public final void flushAll() {
        for(String preferenceName: preferenceNames) {
            // add and remove a fake value or the commit/sync will be optimized away
            SharedPreferences preferences = getPreferences(preferenceName);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FLUSH", "dirty the prefs to avoid a nop optimization on flush");
            editor.apply();
            editor.remove("FLUSH");
            editor.apply();
        }
    }

    private String getValue(String prefsName, String key) {
        SharedPreferences preferences = getPreferences(prefsName);
        return preferences.getString(key, null);
    }

    public final String getMiscString(String key){
        return getValue(miscPrefsName(), key);
    }

    /**
     * The FLUSH marker is filtered out in case it is present. The cast is unchecked, so values
     * that a store holds as int or long, such as the notification stores, come back with their
     * stored types despite the declared String type.
     */
    public final Map<String,String> getAllValues(String name) {
        SharedPreferences preferences = getPreferences(name);
        Map<String, ?> values = preferences.getAll();
        if (values.containsKey("FLUSH")) {
            values.remove("FLUSH");
        }
        // The returned map is the one produced by getAll, with FLUSH dropped.
        return (Map<String, String>)values;
    }

    /**
     * Every typed setter ends here, so all values in the string-based stores are Strings. A null
     * value deletes the key instead of storing null, which is why setters that are given null,
     * such as savePassword(null), erase their entry.
     */
    public final void putValue(String prefsName, String key, String value) {
        Conf.getBooleanOrDefault("DATASTORE_VERBOSE_LOG", false);

        SharedPreferences preferences = getPreferences(prefsName);
        SharedPreferences.Editor editor = preferences.edit();

        if (value == null) {
            editor.remove(key);
        }
        else {
            editor.putString(key, value);
        }

        // apply updates the in-memory copy right away, so an immediate getValue sees the new
        // value, while the disk write happens in the background.
        editor.apply();
    }

    public final void putMiscString(String key, String value) {
        putValue(miscPrefsName(), key, value);
    }

    public final void removeValue(String prefsName, String key) {
        Conf.getBooleanOrDefault("DATASTORE_VERBOSE_LOG", false);
        SharedPreferences preferences = getPreferences(prefsName);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public final void removeMisc(String key) {
        removeValue(miscPrefsName(), key);
    }

    /**
     * A missing key or text that is not an integer both yield 0. This makes the notification id
     * counter start at 0 on a fresh install.
     */
    private int getIntValue(String prefsName, String key) {
        int res = 0;
        String resString = getValue(prefsName, key);
        if (resString != null) {
            try {
                res = Integer.parseInt(resString);
            }
            catch (NumberFormatException e) {
                // Don't care.
            }
        }
        return res;
    }

    public final int getMiscInt(String key) {
        return getIntValue(miscPrefsName(), key);
    }

    public final void putMiscInt(String key, int value) {
        putValue(miscPrefsName(), key, Integer.toString(value));
    }

    public final long getLongValue(String prefsName, String key) {
        // Long reads default to -1 when the key is missing or the text is unparsable. Callers such
        // as hasAdminId and setAdminFlag use -1 to mean "no value".
        long res = -1;
        String resString = getValue(prefsName, key);
        if (resString != null) {
            try {
                res = Long.parseLong(resString);
            }
            catch (NumberFormatException e) {
                // Don't care.
            }
        }
        return res;
    }

    public final long getMiscLong(String key){
        return getLongValue(miscPrefsName(), key);
    }

    private void putLongValue(String prefsName, String key, long value) {
        putValue(prefsName, key, Long.toString(value));
    }

    private void putMiscLong(String key, long value) {
        putLongValue(miscPrefsName(), key, value);
    }

    final float getFloatValue(String prefsName, String key) {
        // A missing key or text that is not a float both give -1.
        float res = -1;
        String resString = getValue(prefsName, key);
        if (resString != null) {
            try {
                res = Float.parseFloat(resString);
            }
            catch (NumberFormatException e) {
                // Don't care.
            }
        }
        return res;
    }

    public final boolean getBooleanValue(String prefsName, String key, boolean defaultValue) {
        // defaultValue is used only when the key is absent. Boolean.parseBoolean returns true only
        // for "true" in any case, so a stored value such as "yes" reads as false rather than as
        // the default.
        boolean res = defaultValue;
        String resString = getValue(prefsName, key);
        if (resString != null) {
            try {
                res = Boolean.parseBoolean(resString);
            }
            catch (NumberFormatException e) {
                // Don't care.
            }
        }
        return res;
    }

    public final boolean getMiscBoolean(String key, boolean defaultValue){
        return getBooleanValue(miscPrefsName(), key, defaultValue);
    }

    private void putBooleanValue(String prefsName, String key, boolean value) {
        putValue(prefsName, key, Boolean.toString(value));
    }

    public final void putMiscBoolean(String key, boolean value) {
        putBooleanValue(miscPrefsName(), key, value);
    }

    // --------------------
    // Push
    // --------------------

    public final String getPushId() {
        return getMiscString("_PUSH_ID");
    }

    public final void setPlayServicesInstalled(boolean isInstalled) {
        putMiscBoolean("_PLAY_SERVICES_INSTALLED_KEY", isInstalled);
    }

    /**
     * Keeps a JSON map from alert id to the text "true" under one misc key, and adds the given id
     * on each call. Marking the same id twice leaves the map unchanged.
     */
    public final void markPushNotificationDialogShown(long alertId) {
        // Get existing map
        String json = getMiscString("_PUSH_NOTIFICATIONS_DIALOG_KEY");
        Map<Long, String> alertShown = JsonUtil.parseLongStringMap(json);

        // Set the new alert id; serialize to store
        alertShown.put(alertId, Boolean.toString(true));
        json = JsonUtil.longStringMapToJson(alertShown);

        // Re-store the list
        putMiscString("_PUSH_NOTIFICATIONS_DIALOG_KEY", json);
    }

    public final void setPendingPushNotifications(List<PushNotification> pushNotificationsPendingList) {
        // Overwrites the whole pending list, and earlier pending entries are not merged in.
        String json = JsonUtil.pushNotificationsToJson(pushNotificationsPendingList);
        putMiscString("_PUSH_NOTIFICATIONS_PENDING_LIST_KEY", json);
    }

    /**
     * Reads the counter and stores it plus one. On a fresh install this yields 0, then 1, and so
     * on. It is only called while lock is held, and Java monitors are reentrant, so the nested
     * synchronized in savePushInfo does not block.
     */
    private int allocateNotificationId() {
        synchronized (lock) {
            int id = getMiscInt("_NEXT_NOTIFICATION_ID");
            putMiscInt("_NEXT_NOTIFICATION_ID", id+1);
            return id;
        }
    }

    /**
     * Stores one push record as four typed fields whose keys carry the id as a suffix. For
     * example, id 5 writes _TYPE_5, _ADMIN_ID_5, _ASSET_ID_5 and _TIME_MS_5, and the id is then
     * listed in the notificationId store.
     */
    public final int savePushInfo(PushInfo pushInfo) {
        synchronized (lock) {
            SharedPreferences prefs = getPreferences("cni_preferences_notification");
            SharedPreferences.Editor editor = prefs.edit();

            int id = allocateNotificationId();
            editor.putInt("_TYPE_" + id, pushInfo.type);
            editor.putLong("_ADMIN_ID_" + id, pushInfo.adminId);
            editor.putLong("_ASSET_ID_" + id, pushInfo.assetId);
            editor.putLong("_TIME_MS_" + id, pushInfo.timeMs);
            editor.apply();

            // record the id in the index read by getAllPushInfo
            SharedPreferences prefs2 = getPreferences("cni_preferences_notificationId");
            SharedPreferences.Editor editor2 = prefs2.edit();
            // Only the key matters in this index; the 0 value is never read. getAllPushInfo parses
            // these keys back into ids.
            editor2.putInt(String.valueOf(id), 0);
            editor2.apply();

            return id;
        }
    }

    private PushInfo loadPushInfo(int id) {
        synchronized (lock) {
            SharedPreferences prefs = getPreferences("cni_preferences_notification");
            // A field that is missing defaults to -1. This makes the PushInfo construction below
            // the only check that the record is complete and valid.
            int type = prefs.getInt("_TYPE_" + id, -1);
            long adminId = prefs.getLong("_ADMIN_ID_" + id, -1);
            long assetId = prefs.getLong("_ASSET_ID_" + id, -1);
            long ts = prefs.getLong("_TIME_MS_" + id, -1);

            PushInfo pushInfo = null;
            try {
                // If the PushInfo constructor throws IllegalArgumentException, the record is
                // reported as null, and getAllPushInfo then leaves that id out.
                pushInfo = new PushInfo(type, adminId, assetId, ts);
            } catch (IllegalArgumentException e) {

            }
            return pushInfo;
        }
    }

    /**
     * Builds a map from id to record by walking the id index and loading each record. Keys that
     * are not integers are skipped, as are ids whose record loads as null.
     */
    public final Map<Integer, PushInfo> getAllPushInfo() {
        Map<Integer, PushInfo> allMap = new HashMap<Integer, PushInfo>();
        synchronized (lock) {
            SharedPreferences prefs = getPreferences("cni_preferences_notificationId");
            Map<String, ?> info = prefs.getAll();

            for (String key : info.keySet()) {
                try {
                    int index = Integer.parseInt(key);
                    PushInfo pushInfo = loadPushInfo(index);
                    if (pushInfo != null) {
                        allMap.put(index, pushInfo);
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            return allMap;
        }
    }

    /**
     * Removes the four record fields first and the index entry second, both inside lock, so
     * getAllPushInfo never sees the index entry without the record on a path that also takes the
     * lock.
     */
    public final void removePushInfo(int id){
        synchronized (lock) {
            SharedPreferences prefs = getPreferences("cni_preferences_notification");
            SharedPreferences.Editor editor = prefs.edit();

            editor.remove("_TYPE_" + id);
            editor.remove("_ADMIN_ID_" + id);
            editor.remove("_ASSET_ID_" + id);
            editor.remove("_TIME_MS_" + id);
            editor.apply();

            SharedPreferences prefs2 = getPreferences("cni_preferences_notificationId");
            SharedPreferences.Editor editor2 = prefs2.edit();
            editor2.remove(String.valueOf(id));
            editor2.apply();
        }
    }

    // --------------------
    // Onboarding
    // --------------------

    public final void setFirstAppLaunch(long ts) {
        // The timestamp is stored as decimal text, and getFirstAppLaunch parses it back with
        // Long.valueOf.
        putMiscString("_FIRST_APP_LAUNCH", String.valueOf(ts));
    }

    public final Long getFirstAppLaunch() {
        // The contains check makes a launch that was never recorded return null instead of parsing
        // a missing value.
        return getPreferences(miscPrefsName()).contains("_FIRST_APP_LAUNCH") ? Long.valueOf(getMiscString("_FIRST_APP_LAUNCH")) : null;
    }

    /**
     * Retrieve the boolean value of a string defining a map of admin-specific track of whether a certain action has been
     * performed.
     */
    public final boolean getAdminFlag(String key) {
        // The current admin id comes from the misc store; when it is unset it reads as -1 and
        // becomes "-1". The flag map is JSON keyed by decimal admin id, so for admin 42 a stored
        // {"42":true} returns true. A missing map, or a missing entry for this admin, returns
        // false.
        String adminIdString = String.valueOf(getMiscLong("_ADMIN_ID"));
        Map<String, Boolean> onboardingFlags = JsonUtil.parseStringBooleanMap(getMiscString(key));
        return (onboardingFlags != null && onboardingFlags.get(adminIdString) != null) && onboardingFlags.get(adminIdString);
    }

    /**
     * Set the boolean value of a string defining a map of admin-specific track of whether a certain action has been
     * performed.
     */
    public final void setAdminFlag(String key, boolean value) {
        // Without an admin id nothing is written, so flags set before setAdminId are lost rather
        // than stored under "-1".
        boolean send = true;
        String adminIdString = String.valueOf(getMiscLong("_ADMIN_ID"));
        if ("-1".equals(adminIdString)) {
            send = false;
        }
        if (send) {
            // Entries for other admins are kept. Only the current admin's entry is added or
            // replaced.
            Map<String, Boolean> onboardingFlags = JsonUtil.parseStringBooleanMap(getMiscString(key));
            if (onboardingFlags == null) {
                onboardingFlags = new HashMap<>();
            }
            onboardingFlags.put(adminIdString, value);
            putMiscString(key, JsonUtil.stringBooleanMapToJson(onboardingFlags));
        }
    }

    // ---- The following flags are stored per admin id
    public final void markOnboardingWifiDone() {
        setAdminFlag("_ONBOARDING_WIFI_PROP_KEY", true);
    }

    public final void markOnboardingNightHourDone() {
        setAdminFlag("_ONBOARDING_NIGHT_HOUR_PROP_KEY", true);
    }

    public final void setOnboardingConfirmEmail(boolean value) {
        setAdminFlag("_ONBOARDING_CONFIRM_EMAIL_KEY", value);
    }

    /**
     * Writes the profile JSON under a key that ends with the asset id, then replaces that asset's
     * entry in the child state map with the state the profile carries.
     */
    public final void saveChildProfile(ChildProfile childProfile) {
        String json = childProfile.toJson();
        String key = "_CHILD_PROFILE_KEY" + childProfile.getAssetId();
        putMiscString(key, json);

        // remove current asset state.
        Long assetId = childProfile.getAssetId();
        // The explicit remove and save before saveChildState has the same net effect as a single
        // put, because saveChildState rereads the map. apply updates memory at once, so that
        // reread sees the removal.
        Map<Long,ChildState> childStates = getChildStates();
        childStates.remove(assetId);
        saveChildStates(childStates);
        saveChildState(childProfile.getAssetId(), childProfile.getState());
    }

    // --------------------
    // Activity
    // --------------------

    static String usageDataKeyPrefix() {
        // The per-day key prefixes below are combined by buildDatedKey, and the per-asset
        // loaded-list prefixes by buildKey. removeKeys uses the same prefix methods to reconstruct
        // keys, so a prefix must be changed in both places at once.
        return "_USAGE_DATA_KEY_";
    }
    static String loadedUsageKey() {
        return "_LOADED_USAGE_KEY_";
    }
    /**
     * This returns the same text as loadedUsageKey. removeKeys uses this one to delete an asset's
     * usage loaded list.
     */
    static String loadedUsageKeyPrefix() {
        return "_LOADED_USAGE_KEY_";
    }
    static String activityEventKeyPrefix() {
        return "_ACTIVITY_EVENT_KEY_";
    }
    static String hasFirstActivityKeyPrefix() {
        return "_HAS_FIRST_ACTIVITY_KEY_";
    }
    static String hasLastActivityKeyPrefix() {
        return "_HAS_LAST_ACTIVITY_KEY_";
    }
    static String alertEventKeyPrefix() {
        return "_ALERT_EVENT_KEY_";
    }

    static String hasFirstAlertKeyPrefix() {
        return "_HAS_FIRST_ALERT_KEY_";
    }

    static String hasLastAlertKeyPrefix() {
        return "_HAS_LAST_ALERT_KEY_";
    }


    /**
     * Produces prefix + assetId + "_" + formatted date. For asset 7 this gives
     * "_USAGE_DATA_KEY_7_" followed by the date text. The part after the prefix has the same form
     * as the entries markAssetWithData records, which is what lets removeKeys rebuild these keys.
     */
    private static String buildDatedKey(String prefix, long assetId, Date date) {
        String dateString = DateUtil.formatDate(date);
        return prefix + assetId + "_" + dateString;
    }

    private static String buildKey(String prefix, long assetId) {
        return prefix + assetId;
    }

    /**
     * A null event deletes that day's usage data but leaves the asset/date entry in the
     * _ASSETS_WITH_DATA_KEY index. A non-null event is stored as Gson JSON and added to the index.
     */
    public final void saveUsageData( long assetId, Date date, UsageViewModelBase event) {
        String key = buildDatedKey( usageDataKeyPrefix(), assetId, date);
        if (event == null) {
            removeValue(activityPrefsName(), key);
        }
        else {
            String json = gson.toJson(event);
            putValue(activityPrefsName(), key, json);
            markAssetWithData(assetId, date);
        }
    }

    public final UsageViewModelBase getUsageData(long assetId, Date date){
        UsageViewModelBase event;
        try {
            String key = buildDatedKey(usageDataKeyPrefix(), assetId, date);
            String json = getValue(activityPrefsName(), key);

            // The JSON is always read back as the concrete UsageViewModel class, whatever
            // UsageViewModelBase subtype was saved. Malformed JSON gives null, the same as no
            // data.
            event = json == null ? null : gson.fromJson(json, UsageViewModel.class);
        }
        catch (com.google.gson.JsonSyntaxException e) {
            event = null;
        }
        return event;
    }

    /**
     * Follows the same pattern as saveUsageData but uses the activity event prefix. Deleting a day
     * does not update the asset/date index.
     */
    public final void saveActivityEvent( long assetId, Date date, EventViewModelBase<ActivityEventData> event) {
        String key = buildDatedKey( activityEventKeyPrefix(), assetId, date);
        if (event == null) {
            removeValue(activityPrefsName(), key);
        }
        else {
            String json = gson.toJson(event);
            putValue(activityPrefsName(), key, json);
            markAssetWithData(assetId, date);
        }
    }

    public final EventViewModelBase<ActivityEventData> getActivityEvent(long assetId, Date date) {
        EventViewModelBase<ActivityEventData> event;
        try {
            String key = buildDatedKey(activityEventKeyPrefix(), assetId, date);
            String json = getValue(activityPrefsName(), key);

            if (json == null) {
                event = null;
            }
            else {
                // A TypeToken subclass keeps the ActivityEventData type argument at runtime so
                // that Gson can build the nested data. Without it, the generic field would not be
                // rebuilt as ActivityEventData.
                Type eventType = new TypeToken<EventViewModel<ActivityEventData>>(){}.getType();
                event = gson.fromJson(json, eventType);
            }
        }
        catch (com.google.gson.JsonSyntaxException e) {
            Log.error("exception is " + e);
            event = null;
        }
        return event;
    }

    /**
     * Same pattern as saveUsageData with the alert event prefix.
     */
    public final void saveAlertEvent( long assetId, Date date, EventViewModelBase<AlertEventData> event) {
        String key = buildDatedKey( alertEventKeyPrefix(), assetId, date);
        if (event == null) {
            removeValue(activityPrefsName(), key);
        }
        else {
            String json = gson.toJson(event);
            putValue(activityPrefsName(), key, json);
            markAssetWithData(assetId, date);
        }

    }

    public final EventViewModelBase<AlertEventData> getAlertEvent(long assetId, Date date) {
        EventViewModelBase<AlertEventData> event;
        try {
            String key = buildDatedKey(alertEventKeyPrefix(), assetId, date);
            String json = getValue(activityPrefsName(), key);

            if (json == null) {
                event = null;
            }
            else {
                // Same TypeToken technique as getActivityEvent, here with AlertEventData as the
                // type argument.
                Type eventType = new TypeToken<EventViewModel<AlertEventData>>(){}.getType();
                event = gson.fromJson(json, eventType);
            }
        }
        catch (com.google.gson.JsonSyntaxException e) {
            Log.error("exception is " + e);
            event = null;
        }
        return event;
    }

    /**
     * Keeps a comma-separated list of formatted dates per asset, under the key built from
     * dataType's first-loaded prefix. Loading adds the date in sorted position unless it is
     * already listed. Unloading removes it, and when no list exists removeDate returns null, which
     * putValue turns into a delete.
     */
    public final void updateFirstLoaded(long assetId, Date date, HistoryDataType dataType, boolean isLoad) {
        String key = buildKey(dataType.getFirstLoadedKey(), assetId);
        String datesString = getValue(activityPrefsName(), key );

        if (isLoad) {
            if (!containsDate(datesString, date)) {
                putValue(activityPrefsName(), key, addDate(datesString, date));
            }
        }
        else {
            putValue(activityPrefsName(), key, removeDate(datesString, date));
        }
    }

    /**
     * Same list handling as updateFirstLoaded, but under dataType's last-loaded key.
     */
    public final void updateLastLoaded(long assetId, Date date, HistoryDataType dataType, boolean isLoad) {
        String key = buildKey(dataType.getLastLoadedKey(), assetId);
        String datesString = getValue(activityPrefsName(), key );

        if (isLoad) {
            if (!containsDate(datesString, date)) {
                putValue(activityPrefsName(), key, addDate(datesString, date));
            }
        }
        else {
            putValue(activityPrefsName(), key, removeDate(datesString, date));
        }
    }

    public final boolean isFirstLoaded( long assetId, Date date, HistoryDataType dataType) {
        boolean isLoaded;

        // Usage data counts as first-loaded when a stored usage record exists for that day. The
        // loaded-date list is not consulted in that case.
        if (dataType == HistoryDataType.USAGE) {
            isLoaded = getUsageData(assetId, date) != null;
        }
        else {
            isLoaded = isDateLoaded(assetId, date, dataType.getFirstLoadedKey());
        }
        return isLoaded;
    }

    public final boolean isLastLoaded( long assetId, Date date, HistoryDataType dataType) {
        return isDateLoaded(assetId, date, dataType.getLastLoadedKey());
    }

    private boolean isDateLoaded( long assetId, Date date, String keyPrefix) {
        String key = buildKey(keyPrefix, assetId);
        String datesString = getValue(activityPrefsName(), key);

        return containsDate(datesString, date);
    }

    /**
     * Matching is exact on the formatted date text. The list must therefore be written with the
     * same DateUtil.formatDate output that is looked up.
     */
    private static boolean containsDate(String datesString, Date date) {
        boolean found = false;
        String dateAdd = DateUtil.formatDate(date);
        if (datesString != null) {
            String[] datesList = datesString.split(",");
            for( String curDate : datesList) {
                if (curDate.equals(dateAdd)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Inserts the date into an ascending, comma-separated list. Parsed dates are compared with the
     * normalized target. For example, adding B to "A,C" copies A into buf, stops at C with
     * dateIndex 1, appends ",B", then appends ",C", giving "A,B,C".
     */
    private static String addDate(String datesString, Date date) {
        if (datesString == null || datesString.length() == 0) {
            datesString = DateUtil.formatDate(date);
        }
        else {
            String[] datesList = datesString.split(",");
            Date addDate = DateUtil.normalizeDate(date);

            int dateIndex = -1;
            StringBuilder buf = new StringBuilder();

            for (int i = 0; i< datesList.length; i++){
                String curDate = datesList[i];
                Date nextDate = DateUtil.parseDate(curDate);
                if (nextDate == null) {
                    //invalid string, don't try to change it
                    return datesString;
                }
                int res = nextDate.compareTo(addDate);
                if ( res == 0) {
                    //date already exists no changes to make
                    return datesString;
                }

                // Example: adding A to "B,C" stops at i = 0, which sends the insert to the branch
                // below that puts the new date first.
                if ( res > 0) {
                    // first date after target
                    dateIndex = i;
                    break;
                }
                else if ( res < 0) {
                    // date is before target
                    if (buf.length() != 0) {
                        curDate = "," + curDate;
                    }
                    buf.append(curDate);
                }

                // date at end of list, make sure it is added in
                if (i == datesList.length - 1) {
                    dateIndex = datesList.length;
                }
            }

            // Here the whole original string follows the new date, and buf is still empty because
            // the first element ended the loop. dateIndex is then moved past the end so that the
            // copy loop below appends nothing more.
            if( dateIndex == 0) {
                // date has to be first item, before all existing dates
                String todayString = DateUtil.formatDate(date);
                buf.append(todayString);
                buf.append(",");
                buf.append(datesString);
                // end by forcing loop to ignore the extras
                dateIndex = datesList.length;
            }
            else {
                String todayString = DateUtil.formatDate(date);
                buf.append(",").append(todayString);
            }
            // Copies the dates from the first later one onward. dateIndex stays -1 only in the
            // case where the loop never set it.
            if ( dateIndex != -1) {
                for (int i = dateIndex; i < datesList.length; i++){
                    String curDate = ",";
                    buf.append(curDate).append(datesList[i]);

                }
            }
            datesString =  buf.toString();
        }
        return datesString;
    }

    private static String removeDate(String datesString, Date date) {
        // The formatted date is used as a regular expression together with an optional following
        // comma, and every match is replaced. The surrounding entries are left as they are.
        String dateAdd = DateUtil.formatDate(date);
        if (datesString != null){
            datesString = datesString.replaceAll(dateAdd + ",?", "");
        }
        return datesString;
    }

    /**
     * Records "assetId_date" in a comma-separated index of days that have stored data. New entries
     * are appended in call order without sorting, and entries already present are skipped.
     */
    private void markAssetWithData(long assetId, Date date) {
        String key = assetId + "_" + DateUtil.formatDate(date);

        String dateString = getValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY");
        if (dateString != null) {
            String [] keys = dateString.split(",");
            for(String entry : keys) {
                if (entry.equals(key)) {
                    //already exists, don't re-add
                    return;
                }
            }
            putValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY", dateString+","+key);
        }
        else {
            putValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY", key);
        }
    }
    public final String[] getAssetsWithData() {
        String dateString = getValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY");
        // Returns null rather than an empty array when nothing is indexed.
        return dateString == null ? null : dateString.split(",");
    }

    /**
     * Splits the index into entries that belong to assetId and entries that do not. The asset id
     * is read as the text before the first "_". For example, "7_A,9_B,7_C" with asset 7 removes
     * "7_A,7_C" and keeps "9_B". If the index is absent, nothing happens.
     */
    public final void removeAssetData(long assetId) {
        StringBuilder remove = new StringBuilder();
        StringBuilder keepers = new StringBuilder();
        String [] assetEntries = getAssetsWithData();
        if (assetEntries != null) {
            for( String entry : assetEntries) {
                long entryAssetId = Long.parseLong(entry.split("_")[0]);
                if (entryAssetId == assetId) {
                    String val = entry;
                    if( remove.length() != 0) {
                        val = ","+val;
                    }
                    remove.append(val);
                }
                else {
                    String val = entry;
                    if( keepers.length() != 0){
                        val = ","+val;
                    }
                    keepers.append(val);
                }
            }


            if( remove.length()>0){
                removeKeys(remove.toString());
            }
            // The index is rewritten with the kept entries, or deleted once none remain, so
            // getAssetsWithData returns null rather than an empty string.
            if( keepers.length() != 0) {
                putValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY", keepers.toString());
            }
            else {
                removeValue(activityPrefsName(), "_ASSETS_WITH_DATA_KEY");
            }
        }
    }

    /**
     * Each entry has the form "assetId_date". Prefixing it rebuilds the three dated keys written
     * by the save methods, and those three keys are deleted.
     */
    public final void removeKeys(String datesString) {
        String [] keys = datesString.split(",");

        for( String entry : keys) {
            String key = usageDataKeyPrefix() + entry;
            String eventKey = activityEventKeyPrefix() + entry;
            String alertKey = alertEventKeyPrefix() + entry;

            removeValue(activityPrefsName(), key);
            removeValue(activityPrefsName(), eventKey);
            removeValue(activityPrefsName(), alertKey);

            String assetId = entry.split("_")[0];


            // The per-asset loaded lists are cleared once for each entry. When an asset has
            // several days, the later removes find the key already gone, and those removes have no
            // effect.
            String firstUsage = loadedUsageKeyPrefix() + assetId;
            String firstActivity = hasFirstActivityKeyPrefix() + assetId;
            String lastActivity = hasLastActivityKeyPrefix() + assetId;
            String firstAlert = hasFirstAlertKeyPrefix() + assetId;
            String lastAlert = hasLastAlertKeyPrefix() + assetId;
            removeValue(activityPrefsName(), firstUsage);
            removeValue(activityPrefsName(), firstActivity);
            removeValue(activityPrefsName(), lastActivity);
            removeValue(activityPrefsName(), firstAlert);
            removeValue(activityPrefsName(), lastAlert);
        }
    }

    public final void clearActivityPrefs(){
        // Wipes all per-day data, the asset/date index and the loaded lists in one step. The other
        // stores are not touched.
        clearPreferences(activityPrefsName());
    }

    // --------------------
    // Misc Account / System
    // --------------------

    public final void setPhoneNumber(String phoneNumber) {
        putMiscString("_PHNUM_KEY", phoneNumber);
    }

    public final String getPhoneNumber() {
        return getMiscString("_PHNUM_KEY");
    }

    public final boolean hasAskedPermission(String permission){
        // The asked permissions are kept as a JSON string list. The result of parseStringList is
        // used directly, without a null check.
        List<String> permissions = JsonUtil.parseStringList(getMiscString("_PERMISSIONS_ASKED_KEY"));
        return permissions.contains(permission);
    }

    public final void addAskedPermission(String permission){
        List<String> permissions = JsonUtil.parseStringList(getMiscString("_PERMISSIONS_ASKED_KEY"));
        // A permission is appended even if it is already listed, so the list can hold repeats.
        // hasAskedPermission is unaffected, because contains only needs one match.
        permissions.add(permission);
        putMiscString("_PERMISSIONS_ASKED_KEY", JsonUtil.stringListToJson(permissions));
    }

    public final void setAdminId(long adminId) {
        // The id is stored as decimal text in the misc store. Every per-admin record (flags, ToS
        // list lookups, feedback conditions) reads it back from there. The same id is also passed
        // to CrashlyticsUtil.
        putMiscLong("_ADMIN_ID", adminId);
        CrashlyticsUtil.setAdminId(adminId);
    }

    public final boolean hasAdminId() {
        // getMiscLong returns -1 both for a missing key and for unparsable text, so either case
        // counts as no admin.
        return getMiscLong("_ADMIN_ID") != -1;
    }

    public final void clearAdminId() {
        // The admin id is not deleted. It is stored as -1, which every reader treats as unset.
        setAdminId(-1);
    }

    /**
     * A null password is stored as null, which deletes the key. A failed encryption propagates as
     * Crypt.CannotEncrypt, and in that case nothing is written.
     */
    public final void savePassword(String password) throws Crypt.CannotEncrypt {
        String encryptedPassword = null;
        if (password != null) {
            Crypt crypto = new Crypt("DataStoreandroid_id");
            encryptedPassword = crypto.encrypt(password);
        }
        putMiscString("_PASSWD_KEY", encryptedPassword);
    }

    public final String getPassword() {
        String password = null;
        try {
            String encryptedPassword = getMiscString("_PASSWD_KEY");
            if (encryptedPassword != null) {
                // Decryption uses a Crypt built with the same constructor argument as in
                // savePassword. Both sides must use the same argument for stored values to be
                // readable.
                Crypt crypto = new Crypt("DataStoreandroid_id");
                password = crypto.decrypt(encryptedPassword, false);
            }
        }
        catch (Crypt.CannotDecrypt cannotDecrypt) {
            Log.error("Exception occurred retrieving password " + cannotDecrypt);
            // clear the password value so we don't keep running into an error thrown by the crypt library
            putMiscString("_PASSWD_KEY", null);
        }
        return password;
    }

    /**
     * Turning saving off also deletes any stored password, so getPassword then returns null.
     */
    public final void setSavePassword(boolean isSave) {
        putMiscBoolean(PASSWORD_SAVED_KEY, isSave);

        if (!isSave) {
            // remove password if you aren't checking
            putMiscString("_PASSWD_KEY", null);
        }
    }

    public final boolean isSavePassword() {
        // The Conf default applies only until setSavePassword has stored a choice under the
        // carrier-specific key.
        boolean defaultValue = Conf.getBooleanOrDefault("DEFAULT_SAVE_PASSWORD_SETTING", true);
        return getMiscBoolean(PASSWORD_SAVED_KEY, defaultValue);
    }


    public final void setLoggedOut(boolean isLoggedOut) {
        putMiscBoolean("_IS_LOGGED_OUT_KEY", isLoggedOut);
    }

    public final void setReuseSsoToken(boolean reuseSsoToken) {
        putMiscBoolean("_REUSE_SSO_TOKEN_KEY", reuseSsoToken);
    }

    public final void setAccountMdn(String mdn) {
        putMiscString("_ACCOUNT_MDN_KEY", mdn);
    }

    public final String getAccountMdn() {
        return getMiscString("_ACCOUNT_MDN_KEY");
    }

    public final void setSignupVerifyCode(String verifyCode) {
        putMiscString("_SIGNUP_VERIFYCODE_KEY", verifyCode);
    }

    public final String getSignupVerifyCode() {
        return getMiscString("_SIGNUP_VERIFYCODE_KEY");
    }

    /** The e-mail address given when signing up in the app. */
    public final void setEmail(String email) {
        putMiscString("_EMAIL_KEY", email);
    }

    public final String getEmail() {
        return getMiscString("_EMAIL_KEY");
    }

    /**
     * A successful signup also sets _MKT_INTRO_COMPLETED_KEY. A false value records the failure
     * but never clears that flag.
     */
    public final void setSignupSuccessful(boolean signupWasSuccessful) {
        putMiscBoolean("_SIGNUP_WAS_SUCCESSFUL_KEY", signupWasSuccessful);
        if (signupWasSuccessful) {
            putMiscBoolean("_MKT_INTRO_COMPLETED_KEY", signupWasSuccessful);
        }
    }

    public final void setAccountCreated(boolean accountCreated) {
        putMiscBoolean("_ACCOUNT_WAS_CREATED_KEY", accountCreated);
    }

    /**
     * Same rule as setSignupSuccessful: only a true value also sets _MKT_INTRO_COMPLETED_KEY.
     */
    public final void setLoginSuccessful(boolean loginWasSuccessful) {
        putMiscBoolean("_LOGIN_WAS_SUCCESSFUL_KEY", loginWasSuccessful);
        if (loginWasSuccessful) {
            putMiscBoolean("_MKT_INTRO_COMPLETED_KEY", loginWasSuccessful);
        }
    }

    public final void setForceWelcomeTour(boolean forceWelcomeTour) {
        putMiscBoolean("_FORCE_WELCOME_TOUR_KEY", forceWelcomeTour);
    }

    public final boolean shouldForceWelcomeTour() {
        // The stored flag counts only on builds whose carrier setting is Carrier.ATT. On other
        // builds this returns false whatever was stored.
        return FeatureSettings.CARRIER == Carrier.ATT && getMiscBoolean("_FORCE_WELCOME_TOUR_KEY", false);
    }

    public final void setShowCarousel(boolean showCarousel) {
        putMiscBoolean("_SHOW_WELCOME_CAROUSEL_KEY", showCarousel);
    }

    public final boolean shouldShowWelcomeCarousel() {
        return getMiscBoolean("_SHOW_WELCOME_CAROUSEL_KEY", false);
    }

    public final void setPhoneTutorialRunning(boolean phoneTutorialRunning) {
        putMiscBoolean("_PHONE_TUTORIAL_RUNNING_KEY", phoneTutorialRunning);
    }

    public final void setSignInPending(boolean signInPending) {
        putMiscBoolean("_SIGN_IN_PENDING_KEY", signInPending);
    }

    /**
     * Returns the JSON it wrote, so the caller gets exactly what was stored.
     */
    public final String saveFamilyMembersToAdd(List<String> familyMembersToAdd) {
        String json = JsonUtil.stringListToJson(familyMembersToAdd);
        putMiscString("_FAMILY_MEMBERS_TO_ADD_KEY", json);
        return json;
    }

    public final List<String> getFamilyMembersToAdd() {
        List<String> familyMembersToAdd = null;
        String json =  getMiscString("_FAMILY_MEMBERS_TO_ADD_KEY");
        familyMembersToAdd = JsonUtil.parseStringList(json);
        return familyMembersToAdd;
    }

    public final String saveFamilyMemberLocalNames(Map<String,String> familyMemberLocalNames) {
        String json = JsonUtil.stringMapToJson(familyMemberLocalNames);
        putMiscString("_FAMILY_MEMBERS_LOCAL_NAMES_KEY", json);
        return json;
    }

    /**
     * The list is stored as JSON, and getFamilyMembersToActivate parses it back with
     * parseLongList.
     */
    public final String saveFamilyMembersToActivate(List<Long> familyMembersToActivate) {
        String json = JsonUtil.longListToJson(familyMembersToActivate);
        putMiscString("_FAMILY_MEMBERS_TO_ACTIVATE_KEY", json);
        return json;
    }

    public final List<Long> getFamilyMembersToActivate() {
        List<Long> familyMembersToActivate = null;
        String json =  getMiscString("_FAMILY_MEMBERS_TO_ACTIVATE_KEY");
        familyMembersToActivate = JsonUtil.parseLongList(json);
        return familyMembersToActivate;
    }

    public final void setLegacyCustomer(boolean isLegacyCustomer) {
        putMiscBoolean("_LEGACY_CUSTOMER_KEY", isLegacyCustomer);
    }

    public final void setTrialAvailable(boolean isTrialAvailable) {
        putMiscBoolean("_TRIAL_AVAILABLE_KEY", isTrialAvailable);
    }

    public final void setCurrentTimezone(String currentTimezone) {
        putMiscString("_CURRENT_TIMEZONE_KEY", currentTimezone);
    }

    public final String getCurrentTimezone() {
        return getMiscString("_CURRENT_TIMEZONE_KEY");
    }

    public final String getAppVersion(){
        return getMiscString("_APP_VERSION_KEY");
    }

    /**
     * The activating, timeout, register-later and consent maps all share the same JSON form: a map
     * from asset id to string. Each save replaces the whole stored map.
     */
    public final void saveActivatingAssetIds(Map<Long, String> activatingAssets) {
        String json = JsonUtil.longStringMapToJson(activatingAssets);
        putMiscString("_ACTIVATING_ASSETS_IDS_KEY", json);
    }

    public final void saveTimeoutAssetIds(Map<Long, String> assetIds) {
        String json = JsonUtil.longStringMapToJson(assetIds);
        putMiscString("_TIMEOUT_ASSETS_ID_KEY", json);
    }

    public final Map<Long, String> getActivatingAssetIds() {
        Map<Long, String> activatingAssetIds;
        String json = getMiscString("_ACTIVATING_ASSETS_IDS_KEY");
        activatingAssetIds = JsonUtil.parseLongStringMap(json);
        return activatingAssetIds;
    }

    public final Map<Long, String> getTimeoutAssetIds() {
        Map<Long, String> timeoutIds;
        String json = getMiscString("_TIMEOUT_ASSETS_ID_KEY");
        timeoutIds = JsonUtil.parseLongStringMap(json);
        return timeoutIds;
    }

    /** Lines whose consent request is pending ("true"), by asset id. */
    public final Map<Long, String> getConsentPending() {
        return JsonUtil.parseLongStringMap(getMiscString("_CONSENT_PENDING_KEY"));
    }

    public final void setConsentPending(Map<Long, String> consentPending) {
        putMiscString("_CONSENT_PENDING_KEY", JsonUtil.longStringMapToJson(consentPending));
    }

    public final boolean hasApprovedTos(Long adminId) {
        List<Long> approvedTosList;
        String json = getMiscString("_HAS_APPROVED_TOS_KEY");
        approvedTosList = JsonUtil.parseLongList(json);
        // The lookup uses List.contains with a Long, so it matches on the value equality of the
        // boxed id.
        return approvedTosList.contains(adminId);
    }

    public final void setTosApproved(boolean isApproved) {
        // The admin id is read as a boxed Long. Because of that, List.remove below takes the
        // remove(Object) overload and drops the id by value, not the element at that index.
        Long adminId = getMiscLong("_ADMIN_ID");
        // An unset admin id (-1), or any id below 1, is logged and ignored.
        if(adminId < 1) {
            Log.error("can't approve/disapprove ToS without an adminId");
        }
        else {
            List<Long> approvedTosList;
            String json = getMiscString("_HAS_APPROVED_TOS_KEY");
            approvedTosList = JsonUtil.parseLongList(json);
            // Approving appends the id without checking whether it is already listed.
            if ( isApproved ) {
                approvedTosList.add(adminId);
            }
            else {
                approvedTosList.remove(adminId);
            }
            json = JsonUtil.longListToJson(approvedTosList);
            putMiscString("_HAS_APPROVED_TOS_KEY", json);
        }
    }

    /**
     * Feedback conditions are kept per admin in a JSON map keyed by decimal admin id. Saving
     * replaces only the current admin's entry.
     */
    public final void saveFeedbackConditions(FeedbackConditions conditions) {
        String adminIdString = String.valueOf(getMiscLong("_ADMIN_ID"));
        Map<String, FeedbackConditions> conditionsMap = JsonUtil.parseFeedbackConditionsMap(getMiscString("_FEEDBACK_PROMPT_CONDITIONS"));
        if (conditionsMap == null) {
            conditionsMap = new HashMap<>();
        }
        conditionsMap.put(adminIdString, conditions);
        String jsonMap = JsonUtil.feedbackConditionsMapToJson(conditionsMap);
        putMiscString("_FEEDBACK_PROMPT_CONDITIONS", jsonMap);
    }

    public final FeedbackConditions getFeedbackConditions() {
        String adminIdString = String.valueOf(getMiscLong("_ADMIN_ID"));
        Map<String, FeedbackConditions> conditions = JsonUtil.parseFeedbackConditionsMap(getMiscString("_FEEDBACK_PROMPT_CONDITIONS"));
        // Returns null when the current admin has no saved conditions.
        return conditions.get(adminIdString);
    }

    public final String getDeviceShutDownTime() {
        return getMiscString("_DEVICE_SHUT_DOWN_TIME_KEY");
    }

    public final void saveRegisterLaterAssetIds(Map<Long, String> registerLaterAssets) {
        String json = JsonUtil.longStringMapToJson(registerLaterAssets);
        putMiscString("_REGISTER_LATER_ASSET_IDS_KEY", json);
    }

    public final Map<Long, String> getRegisterLaterAssetIds() {
        Map<Long, String> registerLaterAssetIds;
        String json = getMiscString("_REGISTER_LATER_ASSET_IDS_KEY");
        registerLaterAssetIds = JsonUtil.parseLongStringMap(json);
        return registerLaterAssetIds;
    }

    /**
     * Keeps, for each admin id, a comma-separated list of asset ids. The new id is appended
     * without checking for repeats. For example, admin 3 with "12" becomes "12,30" after adding
     * 30.
     */
    public final void addTurnedOnLock(long adminId, long assetId) {
        String json = getMiscString("_HAS_TURNED_ON_LOCK_KEY_");
        Map<Long,String> assetIds = JsonUtil.parseLongStringMap(json);

        String assetIdString = assetIds.get(adminId);
        assetIdString = assetIdString == null ?  String.valueOf(assetId) : assetIdString + "," + assetId;

        assetIds.put(adminId, assetIdString);
        putMiscString("_HAS_TURNED_ON_LOCK_KEY_", JsonUtil.longStringMapToJson(assetIds));
    }

    public final boolean hasTurnedOnLock(long adminId, long assetId) {
        String json = getMiscString("_HAS_TURNED_ON_LOCK_KEY_");
        Map<Long,String> assetIds = JsonUtil.parseLongStringMap(json);

        String assetIdString = assetIds.get(adminId);
        // The check is a String.contains test of the asset id's decimal text against that admin's
        // comma list, not a comparison of separate entries.
        return (assetIdString != null) && (assetIdString.contains(String.valueOf(assetId)));
    }

    /**
     * Each state is stored as its toString text in a JSON map keyed by asset id. getChildStates
     * reads the text back with ChildState.valueOf, so that text must be a constant name. A null
     * map is passed to JsonUtil as null.
     */
    public final void saveChildStates( Map<Long, ChildState> childStates) {
        Map<Long, String> childStatesJson = null;
        if( childStates != null) {
            childStatesJson = new HashMap<Long, String>();
            for (Long id : childStates.keySet()) {
                childStatesJson.put(id, childStates.get(id).toString());
            }
        }
        String json = JsonUtil.longStringMapToJson(childStatesJson);
        putMiscString("_SUS_ADD_ASSET_ID_KEY", json);
    }

    public final Map<Long, ChildState> getChildStates() {
        Map<Long, ChildState> childStates = new HashMap<Long, ChildState>();
        String json = getMiscString("_SUS_ADD_ASSET_ID_KEY");
        Map<Long, String> childStatesJson = JsonUtil.parseLongStringMap(json);
        for (Long id : childStatesJson.keySet()) {
            // ChildState.valueOf throws IllegalArgumentException for text that is not a constant
            // name, and nothing here catches it.
            childStates.put(id, ChildState.valueOf(childStatesJson.get(id)));
        }
        return childStates;
    }

    /**
     * Reads the whole map, changes one entry and writes the map back. Calls for different assets
     * therefore each rewrite the full map.
     */
    public final void saveChildState( Long assetId, ChildState childState) {
        Map<Long,ChildState> childStates = getChildStates();
        childStates.put(assetId, childState);
        saveChildStates(childStates);
    }

    public final void removeChildStates(Collection<Long> assetIds) {
        Map<Long, ChildState> childStates = getChildStates();
        // Ids that are not present are ignored. The map is written back even when nothing changed.
        for (Long id : assetIds) {
            childStates.remove(id);
        }
        saveChildStates(childStates);
    }

    // --------------------
    // Misc Sidenav stuff
    // --------------------

    public final void setLastChildViewed( long childId) {
        // This value lives in the sidenav store rather than misc, so clearing misc keys leaves it
        // in place.
        putLongValue(sidenavPrefsName(), "_LAST_CHILD_VIEWED", childId);
    }

    public final void setShowSidenavMenu(boolean showSidenaveMenu) {
        putBooleanValue(sidenavPrefsName(), "_SHOW_SIDENAV_MENU", showSidenaveMenu);
    }

    public final boolean isShowSidenavMenu() {
        return getBooleanValue(sidenavPrefsName(), "_SHOW_SIDENAV_MENU", false);
    }

    public final void setHasShownSidenavMenu(boolean hasShownSidenavMenu) {
        putBooleanValue(sidenavPrefsName(), "_HAS_SHOWN_SIDENAV_MENU", hasShownSidenavMenu);
    }

    // --------------------
    // Misc Contact stuff
    // --------------------

    public final void setContactSyncTimestamp(long timestamp) {
        // -1 deletes the key instead of storing it. Since a missing long reads back as -1, passing
        // -1 and clearing give the same result.
        if (timestamp == -1) {
            removeMisc("_CONTACT_SYNC_TIMESTAMP");
        }
        else {
            putMiscLong("_CONTACT_SYNC_TIMESTAMP", timestamp);
        }
    }

    // --------------------
    // Misc Sign up stuff
    // --------------------

    public final void setSignUpStarted(boolean signUpStarted) {
        putMiscBoolean("_SIGN_UP_HAS_STARTED", signUpStarted);
    }

    public final void setSignUpComplete(boolean signUpComplete) {
        putMiscBoolean("_SIGN_UP_IS_COMPLETE", signUpComplete);
    }

    public final void setSignUpStartTimestamp(long timestamp) {
        // Same -1 convention as setContactSyncTimestamp.
        if (timestamp == -1) {
            removeMisc("_SIGN_UP_START_TIMESTAMP");
        }
        else {
            putMiscLong("_SIGN_UP_START_TIMESTAMP", timestamp);
        }

    }
    public final void setGaDayOffset(int gaDayOffset) {
        // -1 clears the offset. Any other value is stored as decimal text and returned as a String
        // by getGaDayOffset.
        if (gaDayOffset == -1) {
            removeMisc("_GA_DAYOFFSET");
        }
        else {
            putMiscString("_GA_DAYOFFSET", String.valueOf(gaDayOffset));
        }
    }

    public final String getGaDayOffset() {
        return getMiscString("_GA_DAYOFFSET");
    }

    public final void clearGaDayOffset() {
        // Writes only when an offset is stored, which avoids a pointless remove.
        if (getGaDayOffset() != null) {
            setGaDayOffset(-1);
        }
    }

    // --------------------
    // Misc - Trend Stats stuff
    // --------------------
    public void toggleStats() {
        // A key that was never set reads as false, so the first call stores true and each later
        // call flips the stored value.
        boolean toggleStats = getMiscBoolean("_TOGGLE_STATS", false);
        putMiscBoolean("_TOGGLE_STATS", !toggleStats);
    }

    public void toggleStatsButtons() {
        boolean toggleStatsButtons = getMiscBoolean("_TOGGLE_STATS_BUTTONS", false);
        putMiscBoolean("_TOGGLE_STATS_BUTTONS", !toggleStatsButtons);
    }

    // --------------------
    // Exceptions
    // --------------------

    public final void putExceptionValue(String excName, String excDetail) {
        // Exception details are stored by exception name in their own store, so a second entry
        // with the same name replaces the first. A null detail deletes the entry.
        putValue(exceptionsPrefsName(), excName, excDetail);
    }

    public final void setSignInScreenShown(boolean signInScreenShown) {
        putMiscBoolean("_SIGN_IN_SCREEN_SHOWN_KEY", signInScreenShown);
    }

    public final void setAccountName(String accountName) {
        putMiscString("_ACCOUNT_NAME_KEY", accountName);
    }

    public final String getAccountName() {
        return getMiscString("_ACCOUNT_NAME_KEY");
    }

    public final void setUserType(UserType userType) {
        // The enum constant name is stored, so renaming a constant changes what gets persisted.
        putMiscString("_USER_TYPE_KEY", userType.name());
    }

    /**
     * Who uses the app on this device: a parent managing the family, or a child checking in.
     */
    public enum UserType {
        PARENT,
        CHILD
    }
}
