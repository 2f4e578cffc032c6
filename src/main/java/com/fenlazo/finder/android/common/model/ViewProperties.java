/*
 * Keeps one process-wide map from names to strings. Every method locks the class, so writes from
 * one thread are seen by reads on another. get returns null for a name never stored.
 */
package com.fenlazo.finder.android.common.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The mock connection's store of account view properties (named strings the app keeps on the
 * server).
 */
public final class ViewProperties {

    private static final Map<String, String> properties = new HashMap<String, String>();

    private ViewProperties() {
    }

    public static synchronized String get(String name) {
        return properties.get(name);
    }

    public static synchronized void put(String name, String value) {
        properties.put(name, value);
    }

    public static synchronized void remove(String name) {
        properties.remove(name);
    }

    public static synchronized void clearViewProperties() {
        properties.clear();
    }
}
