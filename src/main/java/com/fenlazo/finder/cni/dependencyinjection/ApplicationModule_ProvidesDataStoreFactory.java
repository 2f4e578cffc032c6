/*
 * Provider for the DataStore binding. get fetches the Application from its provider and passes it
 * to providesDataStore.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import android.app.Application;

import com.fenlazo.finder.cni.util.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesDataStoreFactory implements Factory<DataStore> {
  private final ApplicationModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvidesDataStoreFactory(ApplicationModule module, Provider<Application> applicationProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DataStore get() {
    // This factory caches nothing, so each get builds a new DataStore; a null result is rejected
    // with a NullPointerException.
    return Preconditions.checkNotNull(
        module.providesDataStore(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStore> create(ApplicationModule module, Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvidesDataStoreFactory(module, applicationProvider);
  }
}
