package com.fenlazo.finder.cni.onboarding.wifi.set;

import com.fenlazo.finder.cni.dependencyinjection.ActivityScope;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;

import dagger.Component;

/**
 * Dagger component to inject into {@link WiFiSetActivity}.
 */
@ActivityScope
@Component(modules = OnboardingModule.class, dependencies = ApplicationComponent.class)
public interface WiFiSetComponent {
    /**
     * Inject an {@link WiFiSetActivity}.
     *
     * @param activity The target for injection.
     */
    void injectActivity(WiFiSetActivity activity);

    /**
     * Get a presenter instance.
     *
     * @return The presenter.
     */
    WiFiSetPresenter getPresenter();
}
