package com.cydalix.finder.core.v2.dto;

/**
 * An enumeration of the info pages.
 */
public enum TInfoPage {
    /**
     * Adding a constant changes nothing else here; callers switch on it.
     */
    TOS, CANCEL
}
