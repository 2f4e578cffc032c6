/*
 * Stateless factory whose get returns the router hub from OnboardingModule.provideStateMachine and
 * rejects null with a NullPointerException.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingRouterHubBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideStateMachineFactory implements Factory<OnboardingRouterHubBase> {
  @Override
  public final OnboardingRouterHubBase get() {
      return Preconditions.checkNotNull(OnboardingModule.provideStateMachine(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
