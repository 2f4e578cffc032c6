package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

/**
 * Serialized by constant name, so renaming a constant breaks stored values.
 */
public enum TTrustState implements Serializable {

    // trusted state of contact.
    REGULAR,

    // associated contact is whitelisted.
    WHITELIST,

    // associated contact is watchlist.
    WATCHLIST

}
