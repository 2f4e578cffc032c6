/*
 * Signing out clears both tokens, marks the data store as logged out, then clears the account's
 * in-memory state. clearState stops the fetch service first, then resets the line cache and the
 * navigation flag. A refresh only hands the work to the background fetch and returns at once.
 */
package com.fenlazo.finder.cni;

import android.content.Context;

import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;

/**
 * Ends or refreshes the signed-in account's state on this device.
 */
public final class AccountStateController {

    private AccountStateController() {
    }

    /**
     * Sign out: drop the session and the account's loaded state.
     */
    public static void signOut(Context context) {
        FinderApi.getInstance().clearAuthToken();
        FinderApi.getInstance().clearSsoToken();
        // The logged-out flag is recorded before the in-memory state is cleared.
        CNIApplication.getDataStore().setLoggedOut(true);
        clearState(context);
    }

    /**
     * Drop the account's loaded state: its lines, and the fetching and navigation set up for it.
     */
    public static void clearState(Context context) {
        // The fetch service is stopped before the line cache is emptied.
        FetchChildService.stop(context);
        ChildStateController.reset();
        NavigatorController.reset();
    }

    /**
     * Reload the account's lines after the account changed on the server.
     */
    public static void refreshAccountState(Context context) {
        ChildStateController.refreshChildStates(context);
    }
}
