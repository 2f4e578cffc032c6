package com.fenlazo.finder.cni;

import unnamed.AppBootstrap;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppVersion;
import unnamed.CrashHandler;
import unnamed.LocationTagProvider;
import unnamed.LogInfoProvider;
import unnamed.LogReporter;
import unnamed.SavedCredentials;
import unnamed.VersionUtil;

public class CNIApplication extends AppVersion {

    @Override
    public void onCreate() {
        // AppPrefs must be initialised before the version and username checks below, which read
        // it.
        super.onCreate();
        AppBootstrap.init();
        AppPrefs.init(this);
        // --> Uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // -->
        AppVersion.register(new LogInfoProvider());
        AppVersion.register(new LocationTagProvider());
        // --> If the app version has changed between the last time it was used and now, we need to
        //     reset the stored data.
        resetOnVersionChange();
        // -->
        // --> Clear user data when the cached username changed, then store the new one.
        updateStoredVersion();
        // -->
        // --> The app log reporter must be initialized.
        LogReporter.init(this);
        // -->
    }

    /**
     * Any difference between the stored version and the current version code wipes preferences,
     * whether up or down, but carries the listed values across. On a first install the stored
     * version is null and only the current version is stored.
     */
    private void resetOnVersionChange() {
        String lastVersion = AppPrefs.getStoredVersion(this);
        String currentVersion = "" + VersionUtil.getVersionCode(this);

        // Don't reset the stored state when installing for the first time.
        if (lastVersion != null) {

            if (!currentVersion.equals(lastVersion)) {
                AppLog.info("Upgrade/downgrade, resetting data.");

                String username = AppPrefs.getUsername(this);
                String token = AppPrefs.getToken(this);
                boolean rememberPassword = AppPrefs.isRememberPassword(this);
                String password = rememberPassword ? AppPrefs.getPassword(this) : null;
                boolean tracking = AppPrefs.isTracking(this);
                boolean backupContacts = AppPrefs.isBackupContacts(this);
                Long contactBackupTime = AppPrefs.getContactBackupTime(this);
                // Read before clear, which would drop this per-user setting.
                boolean suggestedContacts = AppPrefs.isSuggestedContactsEnabled(this, Long.valueOf(AppPrefs.getUserId(this)));

                // Init runs again after clear so defaults are back before the saved values are
                // written over them.
                AppPrefs.clear(this);
                AppPrefs.init(this);

                AppPrefs.setUsername(this, username);
                AppPrefs.setToken(this, token);
                AppPrefs.setRememberPassword(this, rememberPassword);
                if (rememberPassword) {
                    try {
                        AppPrefs.setPassword(this, password);
                    } catch (Exception e) {
                        // Ignored; the password stays unset.
                    }
                }
                AppPrefs.setTracking(this, tracking);
                AppPrefs.setBackupContacts(this, backupContacts);

                // A null backup time stays unset rather than being written as zero.
                if (contactBackupTime != null) {
                    AppPrefs.setContactBackupTime(this, contactBackupTime.longValue());
                }
                // The stored version is written on this path and on a first install.
                AppPrefs.setStoredVersion(this, currentVersion);
                AppPrefs.setSuggestedContactsEnabled(this, suggestedContacts);
            }
        } else {
            AppPrefs.setStoredVersion(this, currentVersion);
        }
    }

    /**
     * Compares the username in SavedCredentials with the last one stored in prefs. They count as
     * different when exactly one is null or the strings differ; both null counts as the same. The
     * current username is always stored afterwards, even null.
     */
    private void updateStoredVersion() {
        final String cachedCredentialsUsername = SavedCredentials.getUsername(this);
        final String storedVersionUsername = AppPrefs.getLastUsername(this);

        final boolean differentUsername = (
                (storedVersionUsername != null || cachedCredentialsUsername != null)
                        && (storedVersionUsername == null || !storedVersionUsername
                        .equals(cachedCredentialsUsername)));

        if (differentUsername) {
            String change = "'" + storedVersionUsername + "' --> '" + cachedCredentialsUsername + "'";

            AppPrefs.clearUserData(this);
        }

        AppPrefs.setLastUsername(this, cachedCredentialsUsername);
    }
}
