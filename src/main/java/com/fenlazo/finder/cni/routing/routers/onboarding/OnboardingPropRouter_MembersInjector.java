/*
 * Sets the data store on any OnboardingPropRouter through Router_MembersInjector; unlike the
 * per-router injectors, it is built with its public constructor, which takes the provider without
 * a null check.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import com.fenlazo.finder.cni.routing.Router_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingPropRouter_MembersInjector implements MembersInjector<OnboardingPropRouter> {
  private Provider<DataStore> dataStoreProvider;

  public OnboardingPropRouter_MembersInjector(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(OnboardingPropRouter instance) {
    // Null targets are refused before delegating.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Router_MembersInjector.injectDataStore(instance, dataStoreProvider);
  }
}
