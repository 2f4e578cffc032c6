/*
 * Adds a WELCOME_CAROUSEL route to the get-started router, after the base constructor has
 * registered SIGN_IN.
 */
package com.fenlazo.finder.cni.routing.nodes;

public class GetStartedRouter extends GetStartedRouterBase {

    protected GetStartedRouter() {
        super();

        // route to welcome carousel
        routes.put("WELCOME_CAROUSEL", WelcomeCarouselRouter.getInstance());

    }
}
