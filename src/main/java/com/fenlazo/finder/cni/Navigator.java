/*
 * Maps destination names to intents. The start screen and sign-up come from routers; the other
 * names map to activity classes from a fixed list, and unknown names throw. NavigatorWithAuth adds
 * a sign-in check in front of createIntent, and navigate goes through it, so home is reached only
 * when signed in.
 */
package com.fenlazo.finder.cni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlazo.finder.cni.childcheckin.ChildModeHomeActivity;
import com.fenlazo.finder.cni.preauth.SignInActivity;
import com.fenlazo.finder.cni.routing.routers.MasterRouter;
import com.fenlazo.finder.cni.routing.routers.SignInRouter;
import com.fenlazo.finder.cni.ui.SetupActivity;

/**
 * Builds the intents of the app's named destinations.
 */
public class Navigator {

    /**
     * Protected so NavigatorWithAuth can extend it; every method is static.
     */
    protected Navigator() {
    }

    /**
     * @param context     context the intent is started from
     * @param destination Intent.ACTION_MAIN for the start screen before sign-in, "SIGN_IN",
     *                    "SIGN_UP", "SIGN_IN_CHILDMODE", or "STARTUP_FRESH" / "AUTH_SUCCESS" for
     *                    the side-menu home
     * @return intent of the destination
     */
    public static Intent createIntent(Context context, String destination) {
        if (Intent.ACTION_MAIN.equals(destination)) {
            // The start screen is chosen by the master router.
            return MasterRouter.getInstance().createRouteDetails(context, "DEFAULT").intent;
        }
        if ("SIGN_UP".equals(destination)) {
            // Signing up is the carrier's registration page.
            return SignInRouter.getInstance().routes.get("SIGN_UP").createRouteDetails(context, destination).intent;
        }
        // Every other name, including "SIGN_IN", goes through getDestinationClass.
        return new Intent(context, getDestinationClass(destination));
    }

    private static Class<?> getDestinationClass(String destination) {
        if ("SIGN_IN".equals(destination)) {
            return SignInActivity.class;
        } else if ("SIGN_IN_CHILDMODE".equals(destination)) {
            return ChildModeHomeActivity.class;
        } else if ("STARTUP_FRESH".equals(destination) || "AUTH_SUCCESS".equals(destination)) {
            // Picks the child page to show and opens it.
            return SetupActivity.class;
        }
        // Null and any unlisted name end here, because equals on a literal is false for null; a
        // null destination reports "unknown destination null".
        throw new IllegalArgumentException("unknown destination " + destination);
    }

    /**
     * Open the url in the browser.
     */
    public static void openUrl(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no app can open the url.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Leave the activity for the side-menu home.
     */
    public static void navigate(Activity activity) {
        // Goes through NavigatorWithAuth, so a user who is not signed in lands on sign-in.
        // Finishing the activity keeps Back from returning to it.
        activity.startActivity(NavigatorWithAuth.createIntent(activity, "STARTUP_FRESH"));
        activity.finish();
    }
}
