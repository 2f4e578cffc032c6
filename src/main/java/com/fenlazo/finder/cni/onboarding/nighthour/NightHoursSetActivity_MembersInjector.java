/*
 * Sets the activity's injected fields: the data store through a separate injector and the router
 * from its provider. Both providers are given once at creation and read on every injectMembers
 * call.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import com.fenlazo.finder.cni.routing.routers.onboarding.NightHourSetRouter;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NightHoursSetActivity_MembersInjector
    implements MembersInjector<NightHoursSetActivity> {
  private final Provider<DataStore> dataStoreProvider;

  private final Provider<NightHourSetRouter> routerProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private NightHoursSetActivity_MembersInjector(
      Provider<DataStore> dataStoreProvider, Provider<NightHourSetRouter> routerProvider) {
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<NightHoursSetActivity> create(
      Provider<DataStore> dataStoreProvider, Provider<NightHourSetRouter> routerProvider) {
    return new NightHoursSetActivity_MembersInjector(dataStoreProvider, routerProvider);
  }

  @Override
  public void injectMembers(NightHoursSetActivity instance) {
    // A null activity is rejected before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The data store is set by a separate injector, which receives the provider itself rather than
    // a value.
    Dialogs_MembersInjector.injectDataStore(instance, dataStoreProvider);
    // The router comes from its provider on each call; in the component, that provider is not
    // wrapped in DoubleCheck.
    instance.nightHourSetRouter = routerProvider.get();
  }
}
