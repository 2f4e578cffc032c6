/*
 * Injects WiFiSetActivity from three providers. The inherited data store is set through
 * Dialogs_MembersInjector, then router and adapter are assigned from a fresh get on each
 * injection.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiSetRouter;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WiFiSetActivity_MembersInjector implements MembersInjector<WiFiSetActivity> {
  private final Provider<DataStore> dataStoreProvider;
  private final Provider<WiFiSetRouter> routerProvider;
  private final Provider<WiFiSetAdapter> adapterProvider;

  private WiFiSetActivity_MembersInjector(
      Provider<DataStore> dataStoreProvider,
      Provider<WiFiSetRouter> routerProvider,
      Provider<WiFiSetAdapter> adapterProvider) {
    // These asserts only run with assertions enabled; otherwise a null provider fails at the first
    // injectMembers.
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<WiFiSetActivity> create(
      Provider<DataStore> dataStoreProvider,
      Provider<WiFiSetRouter> routerProvider,
      Provider<WiFiSetAdapter> adapterProvider) {
    return new WiFiSetActivity_MembersInjector(dataStoreProvider, routerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(WiFiSetActivity instance) {
    // A null activity fails fast with an explicit message instead of failing at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited field is filled before the activity's own fields.
    Dialogs_MembersInjector.injectDataStore(instance, dataStoreProvider);
    instance.router = routerProvider.get();
    instance.adapter = adapterProvider.get();
  }
}
