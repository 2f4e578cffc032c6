/*
 * Stand-in for the Fabric SDK (not served by any registry here): a plain reporting stand-in that
 * lets the app's start code run. It remembers the kits it was started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Kit> kits = new ArrayList<Kit>();

    /**
     * Only stores kits; the real one initializes them.
     */
    public static synchronized void with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
    }
}
