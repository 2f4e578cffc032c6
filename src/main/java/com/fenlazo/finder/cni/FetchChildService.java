/*
 * Runs each start request one at a time on the IntentService worker thread. For each request it
 * checks the sign-in, calls ChildStateController.initialize, and broadcasts the outcome. start and
 * requestFetch both queue a full reload; requestFetch also names a child to announce afterwards.
 * An invalid token becomes ACTION_INVALID_TOKEN. Other failures are only logged, and the cached
 * lines stay as they were.
 */
package com.fenlazo.finder.cni;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.util.debug.Log;

/**
 * Loads the family's lines from the server off the main thread, then tells the registered screens.
 */
public class FetchChildService extends IntentService {

    private static final String EXTRA_ASSET_ID = "FetchChildService.EXTRA_ASSET_ID";

    public FetchChildService() {
        super("FetchChildService");
    }

    /**
     * Reload the family's lines.
     */
    public static void start(Context context) {
        // Each call queues another full reload. A request made while one is running is handled
        // after it, not merged with it.
        context.startService(new Intent(context, FetchChildService.class));
    }

    /**
     * Stop fetching.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, FetchChildService.class));
    }

    /**
     * Reload the family's lines, and tell the screens that show the given child.
     */
    public static void requestFetch(Context context, long assetId) {
        Intent intent = new Intent(context, FetchChildService.class);
        intent.putExtra(EXTRA_ASSET_ID, assetId);
        // The asset id travels in the intent and is read back in onHandleIntent.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When not signed in, the request is dropped without any broadcast.
        if (!FinderApi.getInstance().isSuccessfullyLoggedIn()) {
            return;
        }
        // IntentService can pass a null intent when the service is restarted; that case is treated
        // as a reload with no child named.
        long assetId = intent == null ? -1L : intent.getLongExtra(EXTRA_ASSET_ID, -1L);
        try {
            ChildStateController.initialize(this);
            // The list-wide broadcast always goes first, so screens see the whole list refreshed
            // before the single-child notice.
            FetchChildReceiver.send(this, FetchChildReceiver.ACTION_CHILDREN_CHANGED, -1L);
            if (assetId != -1L) {
                FetchChildReceiver.send(this, FetchChildReceiver.ACTION_CHILD_CHANGED, assetId);
            }
        } catch (AuthorizationException.InvalidToken e) {
            FetchChildReceiver.send(this, FetchChildReceiver.ACTION_INVALID_TOKEN, -1L);
        } catch (Exception e) {
            // No broadcast on other failures, so screens keep showing what they had.
            Log.error("fetching children failed", e);
        }
    }
}
