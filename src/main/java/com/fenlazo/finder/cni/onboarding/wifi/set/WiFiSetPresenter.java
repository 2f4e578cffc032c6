package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.support.annotation.NonNull;

import com.fenlazo.finder.cni.mvp.BasePresenter;

import java.util.Map;

/**
 * Presenter for {@link WiFiSetActivity}.
 */
public interface WiFiSetPresenter extends BasePresenter<WiFiSetView> {
    /**
     * Save user specified WiFi restrictions
     *
     * @param phoneNumberRestrictions The limits to save.
     */
    public void saveWiFiLimits(@NonNull Map<String, Double> phoneNumberRestrictions);

    /**
     * WiFiSetActivity calls this when the loading overlay is cancelled.
     */
    void onTransitionEnter();
}
