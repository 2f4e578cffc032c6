package com.fenlazo.finder.cni.firstrunauth;

import com.fenlazo.finder.cni.settings.AppSettings;

import java.util.concurrent.Callable;

/**
 * Tracks the click, then opens the privacy policy; terms must be set before call.
 */
class SignUpTermsBase$3 implements Callable {
    SignUpTermsBase terms;

    @Override
    public Object call() throws Exception {
        terms.analytics.trackPrivacyPolicyClick();
        AppSettings.openPrivacyPolicy(terms);
        return null;
    }
}
