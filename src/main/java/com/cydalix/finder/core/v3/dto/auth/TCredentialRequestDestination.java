/*
 * ANDROID is the only destination a request can name.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * The client a requested credential is meant for.
 */
public enum TCredentialRequestDestination {
    ANDROID
}
