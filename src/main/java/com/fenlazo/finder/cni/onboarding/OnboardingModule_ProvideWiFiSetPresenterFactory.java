/*
 * Supplies WiFiSetPresenter instances to Dagger's object graph. create() stores the module and an
 * OnboardingInteractor provider. Each get() fetches an interactor from that provider and passes it
 * to OnboardingModule's static provideWiFiSetPresenter.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnboardingModule_ProvideWiFiSetPresenterFactory implements Factory<WiFiSetPresenter> {
    private final OnboardingModule module;
    private final Provider<OnboardingInteractor> interactorProvider;

    @Override
    public final WiFiSetPresenter get() {
        // The provider is asked for an interactor on every call, not once. A null presenter fails
        // here as a NullPointerException carrying this message, so it never reaches an injection
        // site.
        return Preconditions.checkNotNull(OnboardingModule.provideWiFiSetPresenter(this.interactorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private OnboardingModule_ProvideWiFiSetPresenterFactory(OnboardingModule module, Provider<OnboardingInteractor> interactorProvider) {
        assert module != null;
        this.module = module;
        assert interactorProvider != null;
        this.interactorProvider = interactorProvider;
    }

    public static Factory<WiFiSetPresenter> create(OnboardingModule module, Provider<OnboardingInteractor> interactorProvider) {
        return new OnboardingModule_ProvideWiFiSetPresenterFactory(module, interactorProvider);
    }
}
