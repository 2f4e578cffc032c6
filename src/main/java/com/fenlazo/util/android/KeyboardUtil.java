/*
 * Declares a public class that has no members and so no behavior.
 */
package com.fenlazo.util.android;

public class KeyboardUtil {
}
