/*
 * Rebuilds the id on every call by joining two static fields of the application class with a
 * slash; nothing is cached.
 */
package com.fenlazo.finder.android.common;

import com.fenlazo.util.android.FenlaZoApplication;

/**
 * Names this client app to the server (sign-in, sign-up, crash and push reports): the package
 * name and the version name, e.g. "com.example.app/2.1".
 */
public class ClientIdentifer {

    public static String getId() {
        return FenlaZoApplication.packageName + "/" + FenlaZoApplication.versionName;
    }
}
