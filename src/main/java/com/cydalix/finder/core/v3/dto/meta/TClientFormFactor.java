package com.cydalix.finder.core.v3.dto.meta;

/**
 * Device screen form factor
 */
public enum TClientFormFactor {
    /**
     * Enum serialization uses constant names; renaming breaks stored values.
     */
    PHONE,
    TABLET,
    MONITOR,
    TELEVISION
}
