/*
 * Each get calls the static OnboardingModule.provideInteractor, which creates a new
 * OnboardingInteractorImpl, and rejects a null result. This factory caches nothing, so any reuse
 * implied by @ActivityScope does not happen in this class.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideInteractorFactory implements Factory<OnboardingInteractor> {
  private final OnboardingModule module;

  @Override
  public final OnboardingInteractor get() {
      return Preconditions.checkNotNull(OnboardingModule.provideInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private OnboardingModule_ProvideInteractorFactory(OnboardingModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<OnboardingInteractor> create(OnboardingModule module) {
    return new OnboardingModule_ProvideInteractorFactory(module);
  }
}
