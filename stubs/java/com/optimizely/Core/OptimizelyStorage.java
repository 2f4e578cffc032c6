/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyStorage (no registry serves
 * the SDK): the SDK's key-value settings, kept in shared preferences.
 */
package com.optimizely.Core;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class OptimizelyStorage {

    @NonNull
    private final SharedPreferences preferences;

    OptimizelyStorage(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, @Nullable String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
