package com.fenlazo.finder.cni.firstrunauth;

import com.fenlazo.finder.cni.settings.AppSettings;

import java.util.concurrent.Callable;

/**
 * Tracks the click, then opens the terms of service; terms must be set before call.
 */
class SignUpTermsBase$2 implements Callable {
    SignUpTermsBase terms;

    @Override
    public Object call() throws Exception {
        terms.analytics.trackTermsOfUseClick();
        AppSettings.openTermsOfService(terms);
        return null;
    }
}
