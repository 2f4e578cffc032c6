package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;

/**
 * This Router attempts to create a route for the WiFi Set.
 */
public class WiFiSetRouter extends OnboardingRouter {

    /**
     * Created eagerly when the class loads, which also creates the hub through the
     * OnboardingRouter constructor.
     */
    private static final WiFiSetRouter instance = new WiFiSetRouter();

    /**
     * Private, so this router cannot be subclassed and getInstance() is the only instance.
     */
    private WiFiSetRouter() {
    }

    public static WiFiSetRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "ONBOARDING_WIFI_SET";
    }

    @Override
    public final RouteDetails createRouteDetails(Context context, String fromRouteName) {
        // Always WiFiSetActivity. The hub is bypassed and fromRouteName is ignored.
        return new RouteDetails(new Intent(context, WiFiSetActivity.class));
    }

    /**
     * Route to the about screen for WiFi alerts
     *
     * @param context parent activity context
     */
    public static void routeToWifiAlerts(Context context) {
        // Opens the WIFI_ALERTS about-controls screen directly, without going through the hub.
        Intent intent = AboutControlsActivity.createIntent(context,
                AboutControlsActivity.ABOUT_CONTROLS_TYPE.WIFI_ALERTS,
                -1L);
        navigate(context, new RouteDetails(intent));
    }
}
