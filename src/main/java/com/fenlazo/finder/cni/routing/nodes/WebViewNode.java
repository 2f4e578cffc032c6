/*
 * Builds routes that show carrier web pages. The forgot-user-ID, forgot-password and sign-up nodes
 * open WebViewActivity on a portal URL from buildScreenUrl, while the terms node hands a URL to an
 * ACTION_VIEW intent. The portal URL carries the two redirect URLs in its query. The same encoded
 * strings also go into the intent as the completion and cancel detection extras. Every node
 * ignores its routeKey argument.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.settings.WebViewActivity;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.util.java.Conf;

public abstract class WebViewNode extends WebViewNodeBase {

    /**
     * Stored already percent-encoded by Uri.encode, so ':' and '/' become %3A and %2F and the
     * value fits inside one query parameter without splitting it. The extras below receive this
     * encoded form too.
     */
    public static final String redirectSuccessUrl =
            Uri.encode("http://redirect_success_url/q");
    public static final String redirectCancelUrl =
            Uri.encode("http://redirect_cancel_url/q");

    /**
     * Build the carrier portal URL
     *
     * @param screen              portal screen path
     * @return Built URL
     */
    public static String buildScreenUrl(String screen) {
        // For screen mycarrier/#/forgotID the result is the ATT_ENV value, then that path, then
        // ?origination_point=SmartLimitMobile&Return_URL= followed by the encoded redirect URLs,
        // generateToken=Y and the encoded ATT_TGUARD_APPID value.
        String screenUrl = Conf.getString("ATT_ENV") + screen + "?"
                + "origination_point=" + "SmartLimitMobile"
                + "&Return_URL=" + redirectSuccessUrl
                + "&Cancel_URL=" + redirectCancelUrl
                + "&generateToken=Y"
                + "&tokenAppId=" + Uri.encode(Conf.getString("ATT_TGUARD_APPID"));

        if (Conf.getString("ATT_ENV").startsWith("file://")) {
            screenUrl = Conf.getString("ATT_ENV");
        }

        return screenUrl;
    }

    public static class WebViewTermsNode extends WebViewNode {
        @Override
        public final String getRouteKey() {
            return "WEB_TERMS";
        }

        @Override
        public final RouteDetails createRouteDetails(Context caller, String routeKey) {
            // Unlike the other nodes, the URL comes from WebViewActivity.getUrl and opens through
            // ACTION_VIEW, so whatever app handles that URL shows it.
            String url = WebViewActivity.getUrl(caller, 101);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // This opens the terms page, track it
            AmplitudeTrackerFactory.getInstance().getTermsCarrierTracker().track();

            // Tracking happens while the details are built, so every call counts as a terms view
            // even if the caller never navigates.
            return new RouteDetails(intent);
        }
    }

    public static class WebViewForgotUserIdNode extends WebViewNode {
        @Override
        public final String getRouteKey() {
            return "FORGOT_USER_ID";
        }

        @Override
        public final RouteDetails createRouteDetails(Context caller, String routeKey) {
            // The three web nodes differ only in route key and portal path. All of them pass
            // screen id 104 and the same redirect values.
            String url = buildScreenUrl("mycarrier/#/forgotID");

            Intent intent = new Intent(caller, WebViewActivity.class);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 104);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_URL", url);
            intent.putExtra("WVA.EXTRA_COMPLETION_DETECTION_URL", redirectSuccessUrl);
            intent.putExtra("WVA.EXTRA_CANCEL_DETECTION_URL", redirectCancelUrl);

            return new RouteDetails(intent);
        }
    }

    public static class WebViewForgotPasswordNode extends WebViewNode {
        @Override
        public final String getRouteKey() {
            return "FORGOT_PASSWORD";
        }

        @Override
        public final RouteDetails createRouteDetails(Context caller, String routeKey) {
            String url = buildScreenUrl("mycarrier/#/forgotPassword");

            Intent intent = new Intent(caller, WebViewActivity.class);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 104);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_URL", url);
            intent.putExtra("WVA.EXTRA_COMPLETION_DETECTION_URL", redirectSuccessUrl);
            intent.putExtra("WVA.EXTRA_CANCEL_DETECTION_URL", redirectCancelUrl);

            return new RouteDetails(intent);
        }
    }

    public static class WebViewSignUpNode extends WebViewNode {
        @Override
        public final String getRouteKey() {
            return "SIGN_UP";
        }

        @Override
        public final RouteDetails createRouteDetails(Context caller, String routeKey) {
            String url = buildScreenUrl("mycarrier/un/mobileRegistration");

            Intent intent = new Intent(caller, WebViewActivity.class);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 104);
            intent.putExtra("WebViewActivity.EXTRA_SCREEN_URL", url);
            intent.putExtra("WVA.EXTRA_COMPLETION_DETECTION_URL", redirectSuccessUrl);
            intent.putExtra("WVA.EXTRA_CANCEL_DETECTION_URL", redirectCancelUrl);

            return new RouteDetails(intent);
        }
    }

}
