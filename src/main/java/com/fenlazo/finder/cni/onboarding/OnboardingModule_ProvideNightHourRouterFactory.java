/*
 * Each get calls the static OnboardingModule.provideNightHourSetRouter, which returns
 * NightHourSetRouter.getInstance. A null result becomes a NullPointerException with the given
 * message. Instances are built only through create.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.routing.routers.onboarding.NightHourSetRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideNightHourRouterFactory implements Factory<NightHourSetRouter> {
  private final OnboardingModule module;

  @Override
  public final NightHourSetRouter get() {
      return Preconditions.checkNotNull(OnboardingModule.provideNightHourSetRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private OnboardingModule_ProvideNightHourRouterFactory(OnboardingModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<NightHourSetRouter> create(OnboardingModule module) {
    return new OnboardingModule_ProvideNightHourRouterFactory(module);
  }
}
