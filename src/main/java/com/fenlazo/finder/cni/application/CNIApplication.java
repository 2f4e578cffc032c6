/*
 * Sets up the app process at start. It builds the Dagger component, injects the data store,
 * uncaught-exception handler and exception reporter, installs logging, crash reporting and the
 * popup builder, and then reconciles persisted data. Stored data is migrated for builds older than
 * 3050200, wiped and partly restored when the version code changes, and the saved encrypted
 * password is dropped when the device phone number changes. The static getDataStore exposes the
 * injected store to the rest of the app.
 */
package com.fenlazo.finder.cni.application;

import com.crashlytics.android.answers.Answers;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationModule;
import com.fenlazo.finder.cni.dependencyinjection.DaggerApplicationComponent;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.CNIPopupBuilder;
import com.fenlazo.finder.cni.util.CrashlyticsUtil;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.leakcanary.LeakCanaryUtil;
import com.fenlazo.gavfour.android.FenlaZoGAApplication;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.ExceptionReporter;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.LogHandler;
import com.fenlazo.util.android.MiscUtil;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.Crypt;
import com.squareup.leakcanary.RefWatcher;

import dagger.internal.Preconditions;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class CNIApplication extends FenlaZoGAApplication {
    /**
     * The DataStore component to use throughout the app.
     */
    @Inject
    protected DataStore dataStore;

    /**
     * The uncaught exception handler.
     */
    @Inject
    protected Thread.UncaughtExceptionHandler uncaughtHandler;

    @Inject
    protected ExceptionReporter exceptionReporter;

    public ApplicationComponent component;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerApplicationComponent.Builder builder = DaggerApplicationComponent.builder();
        builder.applicationModule = Preconditions.checkNotNull(new ApplicationModule(this));
        if (builder.applicationModule == null) {
            throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
        }
        component = new DaggerApplicationComponent(builder, (byte) 0);
        // Injection fills dataStore, uncaughtHandler and exceptionReporter, and every use of them
        // below depends on this running first.
        component.injectApplication(this);
        LogHandler.install();

        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        // With dry run off, analytics hits are actually sent.
        getAnalytics().setDryRun(false);

        if (Conf.getBooleanOrDefault("enable.crash.reporting", true)) {
            // Only one exception reporter may be registered for the whole process; a second
            // non-null one aborts startup instead of replacing the first.
            if (exceptionReporter != null && FenlaZoApplication.exceptionReporter != null) {
                throw new UnsupportedOperationException(">1 ER");
            }
            FenlaZoApplication.exceptionReporter = exceptionReporter;
        } else {
            Log.debug("crash reporting disabled");
        }

        FenlaZoApplication.popupBuilder = new CNIPopupBuilder();

        //Check the app version and compare it to the last app version for a possible upgrade/downgrade.
        final String previousVersion = dataStore.getAppVersion();
        final String currVersionStr = String.format("%s", MiscUtil.getVersionCode(this));

        // migration for builds before 3050200: re-save the password stored with the legacy key
        if( previousVersion == null || Long.valueOf(previousVersion) < 3050200L ) {
            // A null stored version, as on first launch, also runs this migration. For example, a
            // stored "3050100" parses below 3050200 and migrates, while "3050200" does not.
            DataStore store = dataStore;
            String password = null;
            try {
                String encryptedPassword = store.getMiscString("_PASSWD_KEY");
                if (encryptedPassword != null) {
                    // The password is decrypted with the legacy key and re-saved through
                    // savePassword. If decryption fails, the legacy entry is cleared and nothing
                    // is re-saved.
                    password = new Crypt("DataStoreandroid_id").decrypt(encryptedPassword, true);
                }
            } catch (Crypt.CannotDecrypt e) {
                Log.error("Exception occurred retrieving password " + e);
                store.putMiscString("_PASSWD_KEY", null);
            }
            if (password != null) {
                store.savePassword(password);
            }
            // This runs even when no legacy password existed.
            FinderApi.getConnection().migrateSsoToken();
        }

        String lastVersion = dataStore.getAppVersion();
        String currentVersion = "" + MiscUtil.getVersionCode(this);
        // A first launch with no stored version skips the reset; only an actual change of version
        // code clears data.
        if (lastVersion != null && !currentVersion.equals(lastVersion)) {
            Log.info("Upgrade/downgrade, resetting data.");
            //We have changed version. Clear all data, keeping selected values.
            String dsPhoneNumber = dataStore.getPhoneNumber();
            String pushId = dataStore.getPushId();
            boolean savePassword = dataStore.isSavePassword();
            String passwd = null;
            if (savePassword) {
                passwd = dataStore.getPassword();
            }
            boolean loginSuccessful = dataStore.getMiscBoolean("_LOGIN_WAS_SUCCESSFUL_KEY", false);
            boolean signupSuccessful = dataStore.getMiscBoolean("_SIGNUP_WAS_SUCCESSFUL_KEY", false);
            Long firstRunOfFinder = dataStore.getFirstAppLaunch();
            FeedbackConditions savedFeedbackConditions = dataStore.getFeedbackConditions();
            // Everything read above is held in locals because clearAll wipes it, and TOS approval
            // is read for the stored admin ID.
            boolean tosApproved = dataStore.hasApprovedTos(dataStore.getMiscLong("_ADMIN_ID"));

            // This wipes stored data; the block below writes back only the values captured above.
            dataStore.clearAll();

            // re-populate cleared data
            dataStore.loadPreferences(this);

            dataStore.setPhoneNumber(dsPhoneNumber);
            dataStore.putMiscString("_PUSH_ID", pushId);
            dataStore.setSavePassword(savePassword);
            if (savePassword) {
                // A CannotEncrypt failure is swallowed, so the saved password is silently lost
                // while the save-password flag stays set.
                try {
                    dataStore.savePassword(passwd);
                } catch (Crypt.CannotEncrypt e) {
                }
            }
            dataStore.setLoginSuccessful(loginSuccessful);
            dataStore.setSignupSuccessful(signupSuccessful);

            // A null launch time or null feedback conditions are left unset rather than written as
            // null.
            if (firstRunOfFinder != null) {
                dataStore.setFirstAppLaunch(firstRunOfFinder);
            }

            if (savedFeedbackConditions != null) {
                dataStore.saveFeedbackConditions(savedFeedbackConditions);
            }

            // Approval is restored through setTosApproved without an admin ID argument.
            dataStore.setTosApproved(tosApproved);
        }

        // save current version as last used
        dataStore.putMiscString("_APP_VERSION_KEY", currentVersion);

        // if the phone number has changed (i.e. device has become Wifi-only or SIM changed), reset the stored password
        String currPhoneNumber = DeviceUtils.getPhoneNumber(this);
        String lastSeenPhoneNumber = dataStore.getMiscString("_DEVICE_LAST_PHNUM_KEY");
        // This is true when exactly one number is null, or when both are present and differ. For
        // example, a number seen at the last launch that is now null, such as after SIM removal,
        // clears the stored encrypted password.
        if (!(currPhoneNumber==null && lastSeenPhoneNumber==null) &&
                !(currPhoneNumber!=null && lastSeenPhoneNumber!=null && lastSeenPhoneNumber.equals(currPhoneNumber)) ){
            new StringBuilder("'").append(lastSeenPhoneNumber).append("' --> '").append(currPhoneNumber).append("'");
            // clear encrypted password
            dataStore.putMiscString("_PASSWD_KEY", null);
        }
        // The current number, even when null, becomes the baseline for the next launch's
        // comparison.
        dataStore.putMiscString("_DEVICE_LAST_PHNUM_KEY", currPhoneNumber);

        CrashlyticsUtil.initCrashlytics(this);
        Fabric.with(this, new Answers());
        new LeakCanaryUtil();
        // The LeakCanary watcher is kept in a field of the application.
        refWatcher = LeakCanaryUtil.getRefWatcher();
    }

    /**
     * Returns the {@link DataStore} instance.
     * @return See link.
     */
    public static DataStore getDataStore() {
        // This is valid only after onCreate has run injection and when the global application
        // instance is a CNIApplication; otherwise the cast throws.
        return ((CNIApplication) FenlaZoApplication.instance).dataStore;
    }
}
