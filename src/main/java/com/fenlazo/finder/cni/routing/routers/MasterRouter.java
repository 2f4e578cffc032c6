/*
 * Adds a WELCOME_CAROUSEL route to the master router, pointing at the shared
 * WelcomeCarouselRouter.
 */
package com.fenlazo.finder.cni.routing.routers;

import com.fenlazo.finder.cni.routing.nodes.WelcomeCarouselRouter;

public class MasterRouter extends MasterRouterBase {

    public MasterRouter() {
        routes.put("WELCOME_CAROUSEL", WelcomeCarouselRouter.getInstance());
    }

}
