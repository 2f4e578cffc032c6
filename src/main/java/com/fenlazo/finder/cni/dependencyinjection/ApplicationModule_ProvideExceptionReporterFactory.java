/*
 * Provider for the ExceptionReporter binding. Each get asks the DataStore provider for a store and
 * passes it to the module's provideExceptionReporter. A null result is rejected with a
 * NullPointerException carrying the message shown. create is a static shorthand for the
 * constructor.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.ExceptionReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideExceptionReporterFactory implements Factory<ExceptionReporter> {
  private final ApplicationModule module;

  private final Provider<DataStore> dataStoreProvider;

  public ApplicationModule_ProvideExceptionReporterFactory(ApplicationModule module, Provider<DataStore> dataStoreProvider) {
    // The asserts run only when assertions are enabled; otherwise a null argument is accepted here
    // and fails later in get.
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ExceptionReporter get() {
    // This factory caches nothing, so each get builds a new reporter.
    return Preconditions.checkNotNull(
        module.provideExceptionReporter(dataStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionReporter> create(ApplicationModule module, Provider<DataStore> dataStoreProvider) {
    return new ApplicationModule_ProvideExceptionReporterFactory(module, dataStoreProvider);
  }
}
