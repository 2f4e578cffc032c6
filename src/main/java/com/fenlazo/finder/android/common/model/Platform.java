/*
 * Names the two phone operating systems a line can run.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The operating system of a line's phone.
 */
public enum Platform {
    ANDROID,
    IOS
}
