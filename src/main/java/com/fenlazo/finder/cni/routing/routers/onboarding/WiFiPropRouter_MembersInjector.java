/*
 * Dagger members injector that fills a WiFiPropRouter's data store from a provider by delegating
 * to Router_MembersInjector; instances come only from create(), as the constructor is private.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import com.fenlazo.finder.cni.routing.Router_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WiFiPropRouter_MembersInjector implements MembersInjector<WiFiPropRouter> {
  private final Provider<DataStore> dataStoreProvider;

  private WiFiPropRouter_MembersInjector(Provider<DataStore> dataStoreProvider) {
    // Checked only when Java assertions are enabled.
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(WiFiPropRouter instance) {
    // A null target throws NullPointerException before the delegate runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Router_MembersInjector.injectDataStore(instance, dataStoreProvider);
  }

  public static MembersInjector<WiFiPropRouter> create(Provider<DataStore> dataStoreProvider) {
    return new WiFiPropRouter_MembersInjector(dataStoreProvider);
  }
}
