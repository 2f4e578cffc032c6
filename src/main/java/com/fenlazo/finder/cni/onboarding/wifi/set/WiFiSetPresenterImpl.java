/*
 * Presenter for a screen that sets per-child data limits: it asks the interactor to load child
 * profiles, hands their formatted phone numbers to the view, then maps limits keyed by those
 * numbers back to profiles and saves them through the interactor. Results return through the
 * Listener callbacks onChildrenLoaded, onSuccess and onError, each of which touches the view only
 * while it is attached. saveWiFiLimits reads the profiles stored by onChildrenLoaded, so the
 * children must have loaded with a non-null list before a save.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.support.annotation.NonNull;

import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.mvp.BasePresenterImpl;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiSetPresenterImpl extends BasePresenterImpl<WiFiSetView> implements OnboardingInteractor.Listener, WiFiSetPresenter {

    private final OnboardingInteractor interactor;
    /**
     * Set by onChildrenLoaded; null until that callback has run.
     */
    private List<ChildProfile> childProfiles;

    public WiFiSetPresenterImpl(OnboardingInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public final void release() {
        // Starts the child load; the list arrives later in onChildrenLoaded.
        interactor.loadChildren(this);
    }

    @Override
    public final void saveWiFiLimits(@NonNull Map<String, Double> dataLimits) {
        Map<ChildProfile, Double> wifiLimits = new HashMap<>();
        for (ChildProfile child : childProfiles) {
            Double limit = dataLimits.get(child.getFormattedPhoneNumber());
            // Children with no entry or a negative limit are skipped; with profiles A, B and C and
            // limits {A: 2.0, B: -1.0}, only A is saved and childCount becomes 1.
            if (limit != null && limit >= 0.0) {
                wifiLimits.put(child, limit);
            }
        }
        AmplitudeTrackerFactory.getInstance().getOnboardingWifiRemindersSetTracker().childCount =
                wifiLimits.size();
        interactor.setDataLimits(wifiLimits, this);
    }

    @Override
    public final void onTransitionEnter() {
        // Cancels pending interactor work when the screen transition begins.
        interactor.cancel();
    }

    @Override
    public final void onChildrenLoaded(List<ChildProfile> children) {
        // Stored even when no view is attached, so a later save still has the profiles.
        this.childProfiles = children;
        if (isViewAttached() && childProfiles != null) {
            WiFiSetView view = getView();
            List<String> phoneNumbers = new ArrayList<>(childProfiles.size());
            for (ChildProfile child : childProfiles) {
                phoneNumbers.add(child.getFormattedPhoneNumber());
            }
            view.showPhoneNumbers(phoneNumbers);
        }
    }

    @Override
    public final void onSuccess() {
        if (isViewAttached()) {
            getView().showSaveSuccess();
        }
    }

    @Override
    public final void onError(int errorMessage) {
        if (isViewAttached()) {
            getView().showError(errorMessage);
        }
    }
}
