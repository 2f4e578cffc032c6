/*
 * Exception with a fixed message that ApiTask raises itself when the network check fails.
 */
package com.fenlazo.util.android.api;

/**
 * Passed to Callback.onError when a task finds no connected network and so never sends its request.
 */
public class NoNetworkConnection extends Exception {

    public NoNetworkConnection() {
        super("No network connection");
    }
}
