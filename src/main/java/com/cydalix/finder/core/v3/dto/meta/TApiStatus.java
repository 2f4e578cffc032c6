package com.cydalix.finder.core.v3.dto.meta;

/**
 * A quick estimate on how recent a platform is.
 */
public enum TApiStatus {

    /**
     * Only a single platform per API version can be marked this way
     */
    MOST_RECENT,
    /**
     * Multiple platforms can be current at a time. If there is breaking change in a
     * platform some application logic may need to be updated to handle all platforms.
     */
    CURRENT, // multiple am be current this way
    /**
     * A platform that is no longer compatible with some new changes to the API.
     */
    DEPRECATED,
    /**
     * Should only be temporary while development on a platform is in progress
     */
    INACTIVE
}
