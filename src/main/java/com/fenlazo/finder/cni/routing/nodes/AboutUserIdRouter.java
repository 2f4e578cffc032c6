/*
 * Singleton router for the About User ID screen. It builds the intent for AboutUserIdActivity and
 * offers the sign-up, forgot-user-ID and forgot-password web pages as child routes. It also
 * records analytics when a forgot-credentials field is picked on that screen.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.preauth.AboutUserIdActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;

/**
 * This router will navigate to About User ID screen and handle user interaction and relevant events
 */
public class AboutUserIdRouter extends Router {

    private static AboutUserIdRouter instance = new AboutUserIdRouter();

    /**
     * Each web node is registered under the same key that its getRouteKey returns.
     */
    protected AboutUserIdRouter() {
        routes.put("SIGN_UP", new WebViewNode.WebViewSignUpNode());
        routes.put("FORGOT_USER_ID", new WebViewNode.WebViewForgotUserIdNode());
        routes.put("FORGOT_PASSWORD", new WebViewNode.WebViewForgotPasswordNode());
    }

    public static AboutUserIdRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "ABOUT_USER_ID";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, AboutUserIdActivity.class);
        return new RouteDetails(intent);
    }

    /**
     * Sets the field and a fixed source on the tracker from the factory before calling track, so
     * the event carries both.
     */
    public static void trackAboutUserId(String field) {
        Trackers.SignInForgotCredentialsTracker tracker = AmplitudeTrackerFactory.getInstance().getSignInForgotCredentialsTracker();
        tracker.field = field;
        tracker.source = "about_carrier_user_id";
        tracker.track();
    }

}
