/*
 * Convenience subclass that fixes the invocation listener list to an empty one and exposes the
 * logger tag prefix setter under this class's name.
 */
package com.cydalix.finder.api.v3.json;

import com.cydalix.finder.api.json.FinderApiJSONListener;
import com.cydalix.finder.api.json.Log;
import com.cydalix.finder.api.json.LogTagListener;

import java.net.MalformedURLException;
import java.util.Collections;

/**
 * The v3 service proxies for calls whose answers are not cached, with no invocation listeners.
 */
public class CoreServiceProxy extends com.cydalix.finder.api.v3.json.proxy.CoreServiceProxy {

    public CoreServiceProxy(String finderUrl, int connectTimeoutInMilliSeconds, int readTimeOutInMilliSeconds)
            throws MalformedURLException {
        super(finderUrl, connectTimeoutInMilliSeconds, readTimeOutInMilliSeconds,
                Collections.<FinderApiJSONListener>emptyList());
    }

    /**
     * Sets the prefix of the JSON API's log tags; see Log.prependLogTag.
     */
    public static void prependLogTag(String prefix, LogTagListener listener) throws IllegalAccessException {
        // Static, so it can be called before any proxy is constructed; it only forwards to Log.
        Log.prependLogTag(prefix, listener);
    }
}
