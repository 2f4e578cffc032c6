/*
 * Adds a CONFIRM_EMAIL route to the tour router, pointing at the shared ConfirmEmailRouter.
 */
package com.fenlazo.finder.cni.routing.routers;

import com.fenlazo.finder.cni.routing.nodes.ConfirmEmailRouter;

public class TourRouter extends TourRouterBase {

    protected TourRouter() {
        routes.put("CONFIRM_EMAIL", ConfirmEmailRouter.getInstance());
    }
}
