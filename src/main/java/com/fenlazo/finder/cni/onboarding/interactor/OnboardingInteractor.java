/*
 * Contract for onboarding work: loading the child list and saving data limits or night
 * restrictions. Results come back through a Listener as an int error, a list of children, or
 * success.
 */
package com.fenlazo.finder.cni.onboarding.interactor;

import com.fenlazo.finder.cni.model.ChildProfile;

import java.util.List;
import java.util.Map;

public interface OnboardingInteractor {

    interface Listener {

        void onError(int error);

        void onChildrenLoaded(List<ChildProfile> children);

        void onSuccess();
    }

    void setDataLimits(Map<ChildProfile, Double> limits, Listener listener);

    void setNightRestrictions(List<ChildProfile> children, Listener listener);

    void loadChildren(Listener listener);

    /**
     * Cancels ongoing setNightRestrictions() or setDataLimits().
     */
    void cancel();

}
