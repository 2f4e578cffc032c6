/*
 * Data holder filled by Gson from the arbiter's JSON. The status string is matched to an enum
 * constant by name.
 */
package com.fenlazo.versionarbiter.model;

/**
 * The version arbiter's verdict on the app version, with a message and an upgrade url for the
 * upgrade statuses.
 */
public class VersionCheckResponse {

    public enum Status {
        OK,
        SUGGEST_UPGRADE,
        FORCE_UPGRADE,
        /**
         * VersionArbiterApi substitutes this value whenever no verdict could be read.
         */
        UNKNOWN
    }

    public Status status;

    public String msg;

    public String url;
}
