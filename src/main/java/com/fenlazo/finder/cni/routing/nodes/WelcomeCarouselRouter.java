/*
 * Singleton router that opens WelcomeCarouselActivity and routes WEB_TERMS to the terms web node.
 * It also offers a helper that moves from the carousel to the sign-in screen.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.preauth.WelcomeCarouselActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.SignInRouter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

/**
 * Welcome Carousel screen router
 */
public class WelcomeCarouselRouter extends Router {

	private static WelcomeCarouselRouter instance = new WelcomeCarouselRouter();
	
    protected WelcomeCarouselRouter() {
        routes.put("WEB_TERMS", new WebViewNode.WebViewTermsNode());
    }
    
    public static WelcomeCarouselRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "WELCOME_CAROUSEL";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        // routeKey is ignored, and the carousel intent carries no flags or extras.
        Intent intent = new Intent(caller, WelcomeCarouselActivity.class);
        return new RouteDetails(intent);
    }

    /**
     * Despite its name, this launches the sign-in screen. It takes the SignInActivity details from
     * the sign-in router and adds showHeader as EXTRA_SHOW_SIGN_UP_HEADER.
     */
    public static void showWelcomeCarousel(Context ctx,
                                        boolean showHeader) {
    	
    	// The source is set before the activity starts, so the sign-in tracker already carries
    	// welcomeCarousel by then.
    	AmplitudeTrackerFactory.getInstance().getSignInTracker().source = "welcomeCarousel";
    	
        RouteDetails details = SignInRouter.getInstance().createRouteDetails(ctx, "SIGN_IN");
        details.intent.putExtra("EXTRA_SHOW_SIGN_UP_HEADER", showHeader);
        
        ctx.startActivity(details.intent);
    }

}
