/*
 * Dagger factory that returns the Context held in the module's field. It fails with
 * NullPointerException if that field is null. Instances come only from create.
 */
package com.fenlazo.finder.cni.onboarding;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideContextFactory implements Factory<Context> {
  private OnboardingModule module;

  @Override
  public final Context get() {
      return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
  }

  private OnboardingModule_ProvideContextFactory(OnboardingModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(OnboardingModule module) {
    return new OnboardingModule_ProvideContextFactory(module);
  }
}
