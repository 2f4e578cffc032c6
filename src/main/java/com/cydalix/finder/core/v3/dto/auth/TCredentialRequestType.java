/*
 * PASSWORD is the only credential kind that can be requested.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * The kind of credential requested.
 */
public enum TCredentialRequestType {
    PASSWORD
}
