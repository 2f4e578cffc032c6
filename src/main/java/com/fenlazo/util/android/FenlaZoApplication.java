/*
 * Application subclass that sets up process-wide static state at startup: the context, package
 * name, logging tag and level, a default uncaught exception handler, configuration priorities, and
 * properties merged from asset files. The static getters return useful values only after onCreate
 * has run; before that, getAppLabel gives "?". Version details are filled in on a separate thread
 * by VersionSetter, so appVersion, versionCode and versionName can be unset for a while after
 * onCreate starts. Errors and warnings go to the optional exceptionReporter, and a PopupBuilder is
 * created on first request.
 */
package com.fenlazo.util.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.fenlazo.util.debug.Log;
import com.fenlazo.util.debug.QATool;
import com.fenlazo.util.java.Conf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * application
 */
public class FenlaZoApplication extends Application {
    /**
     * Set in onCreate. While it is null, getAppLabel returns "?".
     */
    public static Context appContext;

    /**
     * The running application, assigned in onCreate.
     */
    public static FenlaZoApplication instance;

    /**
     * VersionSetter sets this to the first "(x)" match in the build info line, parentheses
     * included. It stays "" when there is no match.
     */
    private static String buildFlavor = "";

    /**
     * Written by the VersionSetter thread, so reads made soon after onCreate can still see "".
     */
    private static String appVersion = "";

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * @return the application context
     */
    public static Context getContext() {
        return appContext;
    }

    public static String getAppLabel() {
        // "?" means appContext or packageName is not set yet. "??" means the package manager could
        // not find this app's own package.
        String appLabel = "?";
        if (appContext != null && packageName != null) {
            try {
                PackageManager packageManager = appContext.getPackageManager();
                appLabel = "" + packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.error("own package not found");
                appLabel = "??";
            }
        }
        return appLabel;
    }

    /**
     * Returns null when the metadata bundle or the key is absent. A null bundle throws a
     * NullPointerException, which the catch absorbs.
     */
    private String getLoggingName() {
        String loggingName = null;
        // Read LOGGING_NAME resource.  If not found, default to app name (from Label)
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            loggingName = bundle.getString("com.fenlazo.resource.LOGGING_NAME");
        }
        catch (Exception e) {
            // ignore
        }
        return loggingName;
    }

    /**
     * Holds the merged result of loadProperties from onCreate. It stays null if loading threw.
     */
    private static Properties properties;

    // may be null
    public static ExceptionReporter exceptionReporter = null;
    /**
     * This field can be assigned directly. getPopupBuilder creates an instance only while it is
     * still null.
     */
    public static PopupBuilder popupBuilder = null;

    /**
     * Create properties and populate them with the contents of the given file names.
     * The props are not set globally.
     *
     * @param propertyFiles asset file names to load
     * @return Properties with props from listed files, with values from earlier listed files overriding later ones.
     * @throws java.io.IOException on error
     */
    private Properties loadProperties(final String[] propertyFiles) throws IOException {
        // Missing files are ignored.
        final Properties properties = new Properties();

        // read in the properties files
        for (int i = propertyFiles.length - 1; i >= 0; i--) {
            // Files are read from last to first, so names earlier in the array load later and
            // overwrite shared keys. For example, with {"local.properties", "app.properties"} both
            // setting log.level, the value from local.properties wins.
            String filename = propertyFiles[i];
            try {
                // Only FileNotFoundException is skipped. Any other IOException from open or load
                // propagates to onCreate, which logs it.
                InputStream is = getAssets().open(filename);
                properties.load(is);
                is.close();
            }
            catch (FileNotFoundException e) {
                // ignore and continue
            }
        }
        // The override file is read only when the merged asset properties make Conf.isTrue accept
        // allow_prop_override_file. It loads after every asset file, so its keys replace theirs.
        if (Conf.isTrue(properties.getProperty("allow_prop_override_file"))) {
      /* so that I can modify the properties in debug mode, with a debugger */
            String file_name = packageName + ".properties";
            File f = new File("/data/local/tmp/ll", file_name);
            FileInputStream is = null;
            try {
                is = new FileInputStream(f);
                properties.load(is);
                // avoid_toast can come from the asset files or from the override file that was
                // just loaded.
                if (!Conf.isTrue(properties.getProperty("avoid_toast")))
                    Toaster.show(this, "!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n"
                            + "LOADED DEBUG PROPERTIES FROM\n"
                            + f
                            + "!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n!!!!!!!!!!!!!!!!!!!!!!\n");
            }
            catch (FileNotFoundException fnf) {
                // ignore
            }
            finally {
                try {
                    if (is != null)
                        is.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
        return properties;
    }


    @Override
    public void onCreate() {
        // Recorded first, so getUptime measures from the earliest point of startup.
        startElapsedTime = SystemClock.elapsedRealtime();
        Log.info("FenlaZoApplication.onCreate() uptime: " + SystemClock.uptimeMillis() + " elapsedRealtime: " + startElapsedTime);

        // These must be set before getAppLabel runs below; otherwise the label falls back to "?".
        appContext = getApplicationContext();
        instance = this;
        packageName = getPackageName();
        // The result decides later in this method whether Log.debugEnabled is turned on.
        boolean isAutomationInstalled = PackageUtils.isPackageInstalled(this, "com.fenlazo.qatools");

        //Set a thread to extract the app version from the file, not in the UI thread (slow) because
        //we want to start the UI ASAP
        new Thread(new VersionSetter(appContext)).start();

        // set up our application logging IIF the logging tag hasn't been set by the
        // application pre-onCreate
        if (Log.isDefaultTag()) {
            // The metadata value is used when present, otherwise the app label, with spaces
            // removed. For example, the label "My App" becomes the tag "MyApp".
            String loggingName = getLoggingName();

            if (loggingName == null)
                loggingName = getAppLabel();

            loggingName = loggingName.replaceAll(" ", "");
            Log.setTag(loggingName);
        }

        QATool.init(this);

        Log.info("Setting default uncaught exception handler to " + LLUncaughtExceptionHandler.class.getName());
        // Installed before the properties load, so exceptions thrown later in startup reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new LLUncaughtExceptionHandler());

        // appVersion is written by the VersionSetter thread started above, so the value logged
        // here can still be empty.
        if (!isAutomationInstalled) {
            Log.debugEnabled = false;
            Log.info("onCreate() app Version: " + appVersion);
        }
        else {
            Log.debugEnabled = true;
            Log.info(packageName + " onCreate() [DEBUG=true] app Version: " + appVersion);
        }

        super.onCreate();

        // Setup the various property priorities, so that props for a particular os, device, etc. will override generic ones
        // the higher up a category is the less specific it is

        ArrayList<String> prios = new ArrayList<String>(7);

        prios.add("sdk" + Build.VERSION.SDK_INT);
        prios.add("sdk" + Build.VERSION.SDK_INT + "@os" + Build.VERSION.RELEASE);
        prios.add("manu" + Build.MANUFACTURER);
        prios.add("manu" + Build.MANUFACTURER + "@sdk" + Build.VERSION.SDK_INT);
        prios.add("manu" + Build.MANUFACTURER + "@model" + Build.MODEL);
        prios.add("manu" + Build.MANUFACTURER + "@model" + Build.MODEL + "@sdk" + Build.VERSION.SDK_INT);
        prios.add("manu" + Build.MANUFACTURER + "@model" + Build.MODEL + "@sdk" + Build.VERSION.SDK_INT + "@os" + Build.VERSION.RELEASE);
        prios.add("manu" + Build.MANUFACTURER + "@model" + Build.MODEL + "@fingerprint" + Build.FINGERPRINT);

        Conf.setPriorities(prios);

        // Set up the application properties
        String[] propertyFiles = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If metaData is null, or the key is missing so that getInt returns 0 and
            // getStringArray fails, the exception is caught. propertyFiles then stays null, which
            // selects the defaults below.
            int id = bundle.getInt("com.fenlazo.resource.PROPERTY_FILE_LIST");
            propertyFiles = getResources().getStringArray(id);
        }
        catch (Exception e) {
            // no way to recover here
        }

        // In loadProperties, earlier names override later ones. So local.properties takes
        // precedence over all the others, and app.properties has the lowest.
        if (propertyFiles == null) {
            propertyFiles = new String[]{"local.properties",
                    "automation.properties",
                    "subtype.properties",
                    "prod.properties",
                    "app.properties"
            };
        }

        try {
            properties = loadProperties(propertyFiles);
            // The properties must be in Conf before the Conf lookups below read log.where.spacing
            // and log.level.
            Conf.setBuiltinProps(properties);

            // A negative value is split into its magnitude and a multiplier of -1; for example,
            // -12 gives callerPadWidth 12 and callerPadMultiplier -1. A missing key gives a width
            // of 0 and a multiplier of 1.
            int width = Conf.getIntOrDefault("log.where.spacing", 0);
            if (width < 0) {
                width = -width;
                Log.callerPadMultiplier = -1;
            }
            else {
                Log.callerPadMultiplier = 1;
            }
            Log.callerPadWidth = width;

            Log.setLevel(Conf.getStringOrDefault("log.level", "INFO"));
        }
        catch (IOException | RuntimeException e) {
            // After a failure here, the log padding and level keep their previous values, and
            // startup still goes on to PRNGFixes.apply.
            Log.error("Error creating application properties", e);
        }

        PRNGFixes.apply();

    }

    /**
     * Writes the static versionCode, versionName, appVersion and buildFlavor fields. Threads that
     * read them before run finishes see their earlier values.
     */
    private static class VersionSetter implements Runnable {
        private Context context;

        public VersionSetter(Context con) {
            context = con;
        }

        @Override
        public void run() {
            String localBuildInfo = "unknown";

            //Get the app version (code changes per build)
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            }
            catch (PackageManager.NameNotFoundException e) {
                // -99 and "NameNotFoundException" show that the package info could not be read.
                versionCode = -99;
                versionName = "NameNotFoundException";
            }

            // Crude method to read a version from the file
            // written at build time.

            InputStream stream = null;
            BufferedReader reader = null;
            InputStreamReader isr = null;
            ClassLoader cl = context.getClassLoader();
            String fileName = "VERSION.txt";
            // Looks on the class path first, then in the app's assets. If both miss, the build
            // info stays "unknown".
            stream = cl.getResourceAsStream(fileName);
            if (stream == null) {
                try {
                    stream = context.getResources().getAssets().open("VERSION.txt");
                }
                catch (IOException io) {
                    // stream will be null
                }
            }
            if (stream != null) {
                try {
                    isr = new InputStreamReader(stream);
                    reader = new BufferedReader(isr);
                    localBuildInfo = reader.readLine();
                    // An empty file makes readLine return null, and the value is kept as
                    // "unknown".
                    if (localBuildInfo == null)
                        localBuildInfo = "unknown";
                }
                catch (IOException e) {
                }
                finally {
                    try {
                        if (reader != null)
                            reader.close();
                    }
                    catch (IOException e) {
                    }
                    try {
                        if (isr != null)
                            isr.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
            // For example, versionCode 42, versionName "1.3" and first line "build (b)" give
            // "42/1.3 build (b)".
            appVersion = versionCode + "/" + versionName + " " + localBuildInfo;

            // Matches one letter, or one digit from 1 to 9, inside parentheses. group() keeps the
            // parentheses, so "build (b)" yields "(b)".
            Pattern p = Pattern.compile("\\(([a-zA-Z1-9])\\)");
            Matcher m = p.matcher(localBuildInfo);
            if (m.find())
                buildFlavor = m.group();

        }
    }

    /**
     * Does nothing when no reporter has been set. The same holds for reportWarning.
     */
    public static void reportError(String text) {
        if (exceptionReporter != null)
            exceptionReporter.reportError(text);
    }

    public static void reportWarning(String text) {
        if (exceptionReporter != null)
            exceptionReporter.reportWarning(text);
    }

    /**
     * Synchronized, so concurrent first calls through this method create only one instance.
     */
    public static synchronized PopupBuilder getPopupBuilder() {
        if (popupBuilder == null) {
            popupBuilder = new PopupBuilder();
        }
        return popupBuilder;
    }

    /**
     * @return duration in ms from start of this application to call time
     */
    public static long getUptime() {
        // Before onCreate, startElapsedTime is 0, so this returns the full time since boot.
        return SystemClock.elapsedRealtime() - startElapsedTime;
    }

    private static long startElapsedTime = 0;
    /**
     * Set in onCreate from getPackageName. getAppLabel and the override file name both depend on
     * it.
     */
    public static String packageName;

    /**
     * Written by VersionSetter. These are 0 and null until it runs.
     */
    public static int versionCode;
    public static String versionName;
}
