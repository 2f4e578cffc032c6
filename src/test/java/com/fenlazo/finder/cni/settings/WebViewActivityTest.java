/*
 * Builds WebViewActivity from two kinds of intent and reads what its WebView loaded through
 * Robolectric's shadow. A screen id in the intent must pick a configured address, while the
 * forgot-password route node builds an intent carrying the address itself. For the route, the
 * page's WebViewClient catches a redirect to WebViewNode.redirectSuccessUrl, finishes the screen
 * and returns the token from the query to the caller.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.nodes.WebViewNode;
import com.fenlazo.util.java.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theTermsOfServiceLoadTheirAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // This screen id must make the page load the address configured as TERMS_OF_SERVICE_URL.
        intent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 101);
        Activity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = screen.findViewById(R.id.wvContents);
        assertEquals(Conf.getString("TERMS_OF_SERVICE_URL"), shadowOf(webView).getLastLoadedUrl());
        // JavaScript must be enabled in the WebView's settings.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aCarrierPageEndsWithTheTokenItHandsBack() {
        // createRouteDetails builds the route's details; only its intent is used here.
        Intent intent = new WebViewNode.WebViewForgotPasswordNode()
                .createRouteDetails(RuntimeEnvironment.getApplication(), "FORGOT_PASSWORD").intent;
        Activity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.wvContents);
        // The loaded address must be the one the node put in "WebViewActivity.EXTRA_SCREEN_URL".
        assertEquals(intent.getStringExtra("WebViewActivity.EXTRA_SCREEN_URL"), shadowOf(webView).getLastLoadedUrl());

        // The redirect address is decoded with Uri.decode and given a token query parameter,
        // forming the address the page would be sent back to.
        String back = Uri.decode(WebViewNode.redirectSuccessUrl) + "?token=T0K3N";
        // Calling shouldOverrideUrlLoading directly plays the redirect; returning true means the
        // WebView does not load it itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The token value from the query must come back under "WVA.EXTRA_WEBVIEW_SSO_TKN_RTRVD".
        assertEquals("T0K3N", shadowOf(screen).getResultIntent().getStringExtra("WVA.EXTRA_WEBVIEW_SSO_TKN_RTRVD"));
    }
}
