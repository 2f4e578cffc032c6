/*
 * Performs one synchronous HTTP POST to the URL stored in configuration under VERSIONARBITER_URL.
 * The body is a Gson-serialized VersionCheckRequest, and a VersionCheckResponse is parsed only
 * from a 200 answer. The connection is always disconnected. The caller always gets back a non-null
 * response whose status is set.
 */
package com.fenlazo.versionarbiter.api;

import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.versionarbiter.model.VersionCheckRequest;
import com.fenlazo.versionarbiter.model.VersionCheckResponse;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the version arbiter at VERSIONARBITER_URL: POSTs the request as JSON and reads the
 * JSON answer. Must not run on the main thread.
 */
public class VersionArbiterApi {

    private static final int TIMEOUT_MS = 30000;

    private final Gson gson = new Gson();

    /**
     * Asks whether this version may run. Any failure (no url, network, bad answer) gives status
     * UNKNOWN, so a broken check never blocks the app.
     */
    public VersionCheckResponse checkVersion(VersionCheckRequest request) {
        VersionCheckResponse response = null;
        HttpURLConnection connection = null;
        try {
            // Anything thrown while building the URL, such as a malformed string, is caught below
            // like a network error. No connection then exists, so disconnect is skipped.
            connection = (HttpURLConnection) new URL(Conf.getString("VERSIONARBITER_URL")).openConnection();
            // Each wait, for connecting and for reading, is capped at 30 seconds, so a stalled
            // server ends in the fallback instead of hanging the thread.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            try {
                // The body is encoded as UTF-8 to match the charset declared in Content-Type.
                out.write(gson.toJson(request).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any code other than 200, including other 2xx codes, is only logged and leaves
            // response null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
                try {
                    // Gson returns null for an empty body and ignores unknown fields. A status
                    // name that matches no enum constant leaves status null, and the checks below
                    // fill it in.
                    response = gson.fromJson(in, VersionCheckResponse.class);
                } finally {
                    in.close();
                }
            } else {
                Log.warn("version check answered " + connection.getResponseCode(), null);
            }
        } catch (Exception e) {
            Log.warn("version check failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A missing body and a body without a status are both normalized, so callers can switch on
        // status without a null check. msg and url may still be null.
        if (response == null) {
            response = new VersionCheckResponse();
        }
        if (response.status == null) {
            response.status = VersionCheckResponse.Status.UNKNOWN;
        }
        return response;
    }
}
