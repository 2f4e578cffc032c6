/*
 * Sets the data store on any OnboardingRouter by handing the provider to Router_MembersInjector;
 * the public constructor accepts the provider without checking it for null.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import com.fenlazo.finder.cni.routing.Router_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingRouter_MembersInjector implements MembersInjector<OnboardingRouter> {
  private Provider<DataStore> dataStoreProvider;

  public OnboardingRouter_MembersInjector(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(OnboardingRouter instance) {
    // A null target is refused before any injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Router_MembersInjector.injectDataStore(instance, dataStoreProvider);
  }
}
