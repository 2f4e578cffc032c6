/*
 * Holds the context its broadcasts would be sent from; no value is stored or read by the code
 * here.
 */
package com.fenlazo.util.android.persist;

import android.content.Context;

/**
 * Keeps values in sticky broadcasts sent from this context, so they outlive the component that
 * sent them.
 */
public class StickyBroadcastDataStorage {

    public final Context context;

    public StickyBroadcastDataStorage(Context context) {
        this.context = context;
    }
}
