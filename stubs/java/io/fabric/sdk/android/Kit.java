/*
 * Stand-in for the Fabric SDK (not served by any registry here): a plain reporting stand-in that
 * lets the app's start code run. Kits only write what they are given to the Android log.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
