/*
 * Leaf route "TRIAL_INFO" that opens TrialInfo, plus two static helpers for that screen. prepare
 * records the sign-up as complete, and navigateNext hands over to FirstRunTermsRouter's
 * after-terms path. Both helpers go through one lazily created instance, whose dataStore the
 * Router constructor has injected.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.firstrunauth.TrialInfo;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.FirstRunTermsRouter;

/**
 * Trial offer screen. Continuing from it accepts the terms, so it leads on as the terms screen
 * does.
 */
public class TrialInfoNode extends Router {

    private static TrialInfoNode instance;

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    private static synchronized TrialInfoNode getInstance() {
        if (instance == null) {
            instance = new TrialInfoNode();
        }
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "TRIAL_INFO";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, TrialInfo.class);
        return new RouteDetails(intent);
    }

    /**
     * Marks the sign-up complete, as accepting the terms on the terms screen does.
     */
    public static void prepare() {
        getInstance().dataStore.setSignUpComplete(true);
    }

    /**
     * Go on from the trial screen to what follows the terms.
     *
     * @param caller the trial screen
     */
    public static void navigateNext(Activity caller) {
        // The trial screen's own intent extras are passed to navigateAfterTerms unchanged.
        FirstRunTermsRouter.getInstance().navigateAfterTerms(caller, caller.getIntent().getExtras());
    }
}
