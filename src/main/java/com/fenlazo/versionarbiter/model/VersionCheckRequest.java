/*
 * Plain data holder whose public fields Gson serializes by name. Fields left null are omitted from
 * the JSON by default.
 */
package com.fenlazo.versionarbiter.model;

/**
 * What the version arbiter is asked about: this app's package, version and build. Sent as JSON
 * with these field names.
 */
public class VersionCheckRequest {

    public String pkg;

    public String version;

    public String build_type;

    public String build_subtype;
}
