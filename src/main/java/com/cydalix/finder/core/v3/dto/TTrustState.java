/*
 * Three marks; TPhoneActivityEvent carries a set of them per contacted number.
 */
package com.cydalix.finder.core.v3.dto;

/**
 * How the parent marked a contact or an app: regular, always allowed (whitelist) or blocked/watched (watchlist).
 */
public enum TTrustState {
    REGULAR,
    WHITELIST,
    WATCHLIST
}
