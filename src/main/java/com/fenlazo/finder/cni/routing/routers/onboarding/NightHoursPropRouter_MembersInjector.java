/*
 * Dagger members injector that sets the data store of a NightHoursPropRouter from a provider,
 * handing the field assignment to Router_MembersInjector; create() is the only way to build one,
 * since the constructor is private.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import com.fenlazo.finder.cni.routing.Router_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NightHoursPropRouter_MembersInjector implements MembersInjector<NightHoursPropRouter> {
  private final Provider<DataStore> dataStoreProvider;

  private NightHoursPropRouter_MembersInjector(Provider<DataStore> dataStoreProvider) {
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(NightHoursPropRouter instance) {
    // A null target fails at once with a NullPointerException rather than inside the delegate.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Router_MembersInjector.injectDataStore(instance, dataStoreProvider);
  }

  public static MembersInjector<NightHoursPropRouter> create(Provider<DataStore> dataStoreProvider) {
    return new NightHoursPropRouter_MembersInjector(dataStoreProvider);
  }
}
