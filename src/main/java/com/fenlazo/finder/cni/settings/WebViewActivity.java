/*
 * Activity that picks a page address, either an explicit URL extra or a fixed address chosen by
 * screen id, and loads it in a JavaScript-enabled WebView. DetectingWebViewClient watches the
 * navigation and passes each address the page requests or starts to handleUrl. handleUrl compares
 * the address against the decoded completion and cancel prefixes and ends the activity with a
 * result on a match.
 */
package com.fenlazo.finder.cni.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.TimedWebViewClient;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.util.java.Conf;

/**
 * Shows one web page in the app: the terms of service (screen 101), the privacy policy (102) or a
 * carrier page whose address comes with the intent (104). A carrier page ends at one of two
 * addresses: the completion address returns RESULT_OK with the sign-on token the page hands back,
 * the cancel address returns RESULT_CANCELED.
 */
public class WebViewActivity extends Dialogs {

    /**
     * Prefixes read once in onCreate. Each is null when its extra is absent, which disables that
     * check.
     */
    private String completionUrl;
    private String cancelUrl;

    /**
     * The address of a fixed screen, read from Conf: 101 the terms of service, 102 the privacy
     * policy; null for any other screen.
     */
    public static String getUrl(Context context, int screenId) {
        // Any screen id other than 101 and 102, including the -1 default, yields null.
        switch (screenId) {
            case 101:
                return Conf.getString("TERMS_OF_SERVICE_URL");
            case 102:
                return Conf.getString("PRIVACY_POLICY_URL");
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        Intent intent = getIntent();
        // -1 when the extra is absent. That value matches no fixed screen and leaves the title
        // unchanged.
        int screenId = intent.getIntExtra("WebViewActivity.EXTRA_SCREEN_ID", -1);
        String url = intent.getStringExtra("WebViewActivity.EXTRA_SCREEN_URL");
        // An explicit URL extra takes precedence over the screen id.
        if (url == null) {
            url = getUrl(this, screenId);
        }
        // The detection addresses come encoded, the form they were given to the page in.
        completionUrl = decode(intent.getStringExtra("WVA.EXTRA_COMPLETION_DETECTION_URL"));
        cancelUrl = decode(intent.getStringExtra("WVA.EXTRA_CANCEL_DETECTION_URL"));

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        if (screenId == 101) {
            titleBar.setTitle(getString(R.string.settings_terms_of_service));
        } else if (screenId == 102) {
            titleBar.setTitle(getString(R.string.settings_privacy_policy));
        }

        WebView webView = (WebView) findViewById(R.id.wvContents);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new DetectingWebViewClient());
        webView.loadUrl(url);
    }

    private static String decode(String url) {
        return url == null ? null : Uri.decode(url);
    }

    /**
     * Ends the screen when url is the completion or the cancel address.
     *
     * @return true if the screen was ended
     */
    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        // A prefix match means the completion address with any query string counts, such as
        // completionUrl + "?token=abc". The completion check runs first, so an address matching
        // both prefixes completes.
        if (completionUrl != null && url.startsWith(completionUrl)) {
            dismissProgressDialog();
            Intent data = new Intent();
            // The token is read from the query of the full address. If the address has no token
            // parameter, getQueryParameter returns null and the extra is null.
            data.putExtra("WVA.EXTRA_WEBVIEW_SSO_TKN_RTRVD", Uri.parse(url).getQueryParameter("token"));
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        if (cancelUrl != null && url.startsWith(cancelUrl)) {
            dismissProgressDialog();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Times the page loads and watches every address the page goes to for the two end addresses.
     */
    private final class DetectingWebViewClient extends TimedWebViewClient {

        DetectingWebViewClient() {
            super(WebViewActivity.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading an address that ends the screen; false
            // lets it load normally.
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Redirects may start a page without asking shouldOverrideUrlLoading first.
            if (handleUrl(url)) {
                // The matched page is stopped, and super.onPageStarted is not called for it.
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    }
}
