/*
 * Abstract base of the navigation tree. Each subclass names a route key and turns a key into
 * RouteDetails, and it may register child routers in routes so a parent can delegate to them. The
 * static navigate method carries out those details on Android, choosing between a result start, a
 * task-clearing start, a transition start and a plain start. Every instance gets its DataStore
 * from the application's injector during construction.
 */
package com.fenlazo.finder.cni.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FenlaZoApplication;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Base of every router and node. A router has a route key, builds the {@link RouteDetails} of its
 * screen and keeps its child routes by key.
 */
public abstract class Router {

    /**
     * Child routes by route key.
     */
    public final Map<String, Router> routes = new HashMap<String, Router>();

    /**
     * Injected here in the constructor, so subclass constructors and init methods can use it.
     */
    @Inject
    public DataStore dataStore;

    /**
     * This runs before any subclass constructor body, so dataStore is already set when subclasses
     * fill routes or read it. It requires the application instance to be a CNIApplication whose
     * component is ready.
     */
    protected Router() {
        ((CNIApplication) FenlaZoApplication.instance).component.injectRouter(this);
    }

    /**
     * @return the key this router is registered under
     */
    public abstract String getRouteKey();

    /**
     * Build the details of the screen this router leads to.
     *
     * @param caller   calling context
     * @param routeKey key the route was asked for with
     * @return details of the activity to start
     */
    public abstract RouteDetails createRouteDetails(Context caller, String routeKey);

    /**
     * Start the route: for a result when it has a request code, as a new task when it replaces the
     * task, with the slide transition when it is an onboarding route, and finishing the caller when
     * asked to.
     *
     * @param caller  calling context
     * @param details route to start
     */
    public static void navigate(Context caller, RouteDetails details) {
        Intent intent = details.intent;
        if (details.replaceTask) {
            // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (caller instanceof Activity) {
            Activity activity = (Activity) caller;
            Bundle options = null;
            // The scene transition bundle needs API 21 (Lollipop). On older devices options stays
            // null and a plain start is used.
            if (details.isOnboarding && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
            }
            // Without options the one-argument forms are used, which screens override.
            if (details.requestCode != null) {
                if (options != null) {
                    activity.startActivityForResult(intent, details.requestCode, options);
                } else {
                    activity.startActivityForResult(intent, details.requestCode);
                }
            } else if (options != null) {
                activity.startActivity(intent, options);
            } else {
                activity.startActivity(intent);
            }
            // finish comes after the start call, so the new screen has already been launched when
            // the caller goes away.
            if (details.finishCurrent) {
                activity.finish();
            }
        } else {
            // Started from outside an activity, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code, transition and finishCurrent are ignored on this path, since each of
            // them needs an Activity.
            caller.startActivity(intent);
        }
    }
}
