/*
 * Enumerates client platform kinds, with UNKNOWN first at ordinal 0.
 */
package com.cydalix.finder.core.v3.dto.dwd;

public enum TChildClientType {

    UNKNOWN,
    ANDROID,
    IPHONE,
    BLACKBERRY,
    BREW,
    WINDOWS_MOBILE;

}
