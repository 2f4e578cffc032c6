/*
 * Wraps a ChildStateDisplayer in an in-process broadcast receiver. register listens for the three
 * actions through LocalBroadcastManager, and onReceive turns each action into the matching
 * displayer call. send posts an intent that every registered receiver gets, always carrying an
 * asset id, -1 when the action names no child. A screen must call unregister with the same
 * receiver, or the receiver and its displayer stay registered.
 */
package com.fenlazo.finder.cni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Passes the outcome of child fetches on to a screen while it is registered.
 */
public class FetchChildReceiver extends BroadcastReceiver {

    public static final String ACTION_CHILDREN_CHANGED = "FetchChildReceiver.ACTION_CHILDREN_CHANGED";
    public static final String ACTION_CHILD_CHANGED = "FetchChildReceiver.ACTION_CHILD_CHANGED";
    public static final String ACTION_INVALID_TOKEN = "FetchChildReceiver.ACTION_INVALID_TOKEN";
    public static final String EXTRA_ASSET_ID = "FetchChildReceiver.EXTRA_ASSET_ID";

    /**
     * LocalBroadcastManager delivers on the main thread, so displayer calls run there.
     */
    private final ChildStateDisplayer displayer;

    public FetchChildReceiver(ChildStateDisplayer displayer) {
        this.displayer = displayer;
    }

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHILDREN_CHANGED);
        filter.addAction(ACTION_CHILD_CHANGED);
        filter.addAction(ACTION_INVALID_TOKEN);
        // Local broadcasts never leave the app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public final void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHILDREN_CHANGED.equals(action)) {
            displayer.onChildrenChanged();
        } else if (ACTION_CHILD_CHANGED.equals(action)) {
            // A missing extra reads as -1.
            displayer.onChildChanged(intent.getLongExtra(EXTRA_ASSET_ID, -1L));
        } else if (ACTION_INVALID_TOKEN.equals(action)) {
            // Any other action is ignored.
            displayer.invalidToken();
        }
    }

    /**
     * Tell the registered screens about a change.
     *
     * @param assetId the changed child, or -1 when the action is not about one child
     */
    static void send(Context context, String action, long assetId) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ASSET_ID, assetId);
        // sendBroadcast only queues delivery on the main thread. It returns before any displayer
        // runs, even when called from the fetch service's worker thread.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
