/*
 * Stores the auth token, admin id and session type as separate entries in one private preferences
 * file, opened through the application context on each call. Writes use apply, which updates the
 * in-memory preferences at once and saves to disk in the background, so a read just after a write
 * sees the new value. The token and session type are stored as strings; the admin id is stored as
 * a long.
 */
package com.fenlazo.finder.android.common.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.util.android.FenlaZoApplication;

/**
 * Keeps the login state of the api connection (auth token, admin id, session type) in the app's
 * preferences, so a restart finds the user still signed in. A null value removes the entry.
 */
public class ApiStatePersister {
    private static final String PREFERENCES_NAME = "finder_api_state";
    private static final String V3_TOKEN_KEY = "v3_auth_token";
    private static final String ADMIN_ID_KEY = "admin_id";
    private static final String AUTH_SESSION_TYPE_KEY = "auth_session_type";

    public ApiStatePersister() {
    }

    public TAuthToken getV3() {
        String token = getPreferences().getString(V3_TOKEN_KEY, null);
        // Only the token string is kept; a new TAuthToken is built from it on each read.
        return token == null ? null : new TAuthToken(token);
    }

    public void writeV3(TAuthToken token) {
        write(V3_TOKEN_KEY, token == null ? null : token.getToken());
    }

    public Long getAdminId() {
        SharedPreferences preferences = getPreferences();
        // The contains check tells a missing entry (returned as null) apart from a stored 0. The
        // 0L default is never returned for a missing key.
        return preferences.contains(ADMIN_ID_KEY) ? preferences.getLong(ADMIN_ID_KEY, 0L) : null;
    }

    public void writeAdminId(Long adminId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Null removes the entry, so a later getAdminId returns null rather than 0.
        if (adminId == null) {
            editor.remove(ADMIN_ID_KEY);
        } else {
            editor.putLong(ADMIN_ID_KEY, adminId);
        }
        editor.apply();
    }

    public AuthSessionType getAuthSessionType() {
        String name = getPreferences().getString(AUTH_SESSION_TYPE_KEY, null);
        // The session type is stored by enum name. valueOf throws IllegalArgumentException if a
        // stored name no longer matches any AuthSessionType constant.
        return name == null ? null : AuthSessionType.valueOf(name);
    }

    public void writeAuthSessionType(AuthSessionType authSessionType) {
        write(AUTH_SESSION_TYPE_KEY, authSessionType == null ? null : authSessionType.name());
    }

    private void write(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Removing the key on null is what makes the token and session type getters return null
        // afterwards.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return FenlaZoApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
