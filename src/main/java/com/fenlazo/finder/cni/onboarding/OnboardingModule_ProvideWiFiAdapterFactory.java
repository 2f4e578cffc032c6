/*
 * Each get calls the static OnboardingModule.provideWiFiAdapter, so every call returns a new
 * WiFiSetAdapter, checked for null. The constructor is private, so create is the only way to build
 * this factory.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideWiFiAdapterFactory implements Factory<WiFiSetAdapter> {
  private final OnboardingModule module;

  @Override
  public final WiFiSetAdapter get() {
      return Preconditions.checkNotNull(OnboardingModule.provideWiFiAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private OnboardingModule_ProvideWiFiAdapterFactory(OnboardingModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<WiFiSetAdapter> create(OnboardingModule module) {
    return new OnboardingModule_ProvideWiFiAdapterFactory(module);
  }
}
