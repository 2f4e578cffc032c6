/*
 * Router for the AddFamilyMember screen. Its single instance is created as the subclass and leads
 * on to the welcome tour or the main app.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.settings.AddFamilyMember;

public class AddFamilyMemberRouterBase extends Router {

    private static final AddFamilyMemberRouter instance = new AddFamilyMemberRouter();

    protected AddFamilyMemberRouterBase() {
        routes.put("WELCOME_TOUR", TourRouter.getInstance());
        routes.put("MAIN_APP",MainAppRouter.getInstance());
    }

    public static AddFamilyMemberRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "ADD_FAMILY_MEMBERS";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        // routeKey is ignored, so reaching this router under any key opens the same
        // AddFamilyMember intent.
        Intent intent = new Intent(caller, AddFamilyMember.class);
        return new RouteDetails(intent);
    }
}
