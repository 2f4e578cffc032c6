/*
 * Names the client platforms the API tells apart.
 */
package com.cydalix.finder.core.v3.dto.meta;

public enum TClientPlatform {
    WEB,
    ANDROID,
    BLACKBERRY,
    IOS,
    WINDOWS,
    WINDOWS_PHONE_7,
    WINDOWS_PHONE_8,
    OSX,
    CHROME_OS
}
