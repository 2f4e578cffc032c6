/*
 * Keeps one shared Gson, built when the class loads, with the same configuration as the Gson
 * returned by the other GsonUtil.
 */
package com.fenlazo.finder.cni.util.gson;

import com.google.gson.Gson;

/**
 * The app's Gson set-up: the JSON API's (dates as ms since the epoch), so stored data keeps full
 * precision and does not depend on the locale.
 */
public final class GsonUtil {

    private static final Gson gson = createGson();

    private GsonUtil() {
    }

    /** A new Gson with the app's set-up. */
    public static Gson createGson() {
        // newBuilder copies that Gson's settings into a fresh builder, so each call returns a
        // separate instance configured the same way.
        return com.cydalix.finder.util.gson.GsonUtil.getGson().newBuilder().create();
    }

    /** The shared Gson with the app's set-up. */
    public static Gson getGson() {
        return gson;
    }
}
