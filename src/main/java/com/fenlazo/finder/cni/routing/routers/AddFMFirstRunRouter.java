package com.fenlazo.finder.cni.routing.routers;

public class AddFMFirstRunRouter extends AddFMFirstRunRouterBase {
    /**
     * Adds the first-run terms route to those the base registers.
     */
    protected AddFMFirstRunRouter() {
        super();

        // route to first time run sign up terms screen
        routes.put("TOS_FIRST_SIGN_IN", FirstRunTermsRouter.getInstance());
    }
}
