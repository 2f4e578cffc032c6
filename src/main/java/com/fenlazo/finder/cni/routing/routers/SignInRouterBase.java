/*
 * Base of the sign-in router. It creates the single SignInRouter, answers to SIGN_IN, opens
 * SignInActivity and registers a DEBUG route. Its five navigation methods throw
 * UnsupportedOperationException unless overridden. SignInRouter overrides all five, so callers
 * reach working versions through getInstance.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.cni.preauth.SignInActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.nodes.DebugMenuNode;

public abstract class SignInRouterBase extends Router {
    private static final SignInRouter instance = new SignInRouter();

    /**
     * Runs before the SignInRouter constructor, so DEBUG is registered first and the subclass then
     * adds its own routes.
     */
    protected SignInRouterBase() {
        routes.put("DEBUG", new DebugMenuNode());
    }

    @Override
    public final String getRouteKey() {
        return "SIGN_IN";
    }

    /**
     * Returns the base type, but the object is a SignInRouter, so the overridden navigation
     * methods are the ones that run.
     */
    public static SignInRouterBase getInstance() {
        return instance;
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, SignInActivity.class);
        return new RouteDetails(intent);
    }

    public void navigateToSignUp(Context caller) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

    public void navigateToForgotPassword(Context caller) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

    public void navigateToAboutUserId(Context caller) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

    public void navigateToForgotUserId(Context caller) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

    public void navigateAfterAuth(Context caller, AuthResultInfo authResult) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

}
