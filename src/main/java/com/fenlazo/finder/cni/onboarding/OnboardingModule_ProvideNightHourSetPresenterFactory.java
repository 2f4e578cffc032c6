/*
 * Each get first pulls an OnboardingInteractor from interactorProvider, then passes it to
 * OnboardingModule.provideNightHoursSetPresenter, which builds a new NightHoursSetPresenterImpl
 * around it. Whether separate presenters share an interactor therefore depends on the provider
 * handed to create.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.onboarding.nighthour.NightHoursSetPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnboardingModule_ProvideNightHourSetPresenterFactory implements Factory<NightHoursSetPresenter> {
  private final OnboardingModule module;

  private final Provider<OnboardingInteractor> interactorProvider;

  @Override
  public final NightHoursSetPresenter get() {
      // A null presenter becomes a NullPointerException instead of being injected.
      return Preconditions.checkNotNull(OnboardingModule.provideNightHoursSetPresenter(interactorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  private OnboardingModule_ProvideNightHourSetPresenterFactory(OnboardingModule module, Provider<OnboardingInteractor> interactorProvider) {
    assert module != null;
    this.module = module;
    // With assertions disabled, a null provider is stored and fails only at the first get.
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
  }

  public static Factory<NightHoursSetPresenter> create(OnboardingModule module, Provider<OnboardingInteractor> interactorProvider) {
    return new OnboardingModule_ProvideNightHourSetPresenterFactory(module, interactorProvider);
  }
}
