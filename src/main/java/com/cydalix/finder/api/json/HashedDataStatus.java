/*
 * The per-request outcome that a hashed batch preload reports back.
 */
package com.cydalix.finder.api.json;

/**
 * Whether the data behind a call changed since the hash the client sent.
 */
public enum HashedDataStatus {
    MODIFIED,
    NOT_MODIFIED
}
