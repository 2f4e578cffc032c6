/*
 * Dagger implementation of ApplicationComponent. initialize wires providers from ApplicationModule
 * factories in dependency order. Scoped providers are wrapped in DoubleCheck so each component
 * holds one instance. MembersInjectors then fill fields of the application, Dialogs and Router
 * objects. Each inject method just delegates to the matching injector, and getDataStore returns
 * the cached DataStore.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import android.app.Application;

import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.application.CNIApplication_MembersInjector;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.Router_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.Dialogs_MembersInjector;
import com.fenlazo.util.android.ExceptionReporter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Application> applicationProvider;

  private Provider<DataStore> dataStoreProvider;

  private MembersInjector<CNIApplication> cniApplicationMembersInjector;

  private MembersInjector<Dialogs> dialogsMembersInjector;

  private Provider<Thread.UncaughtExceptionHandler>
      uncaughtExceptionHandlerProvider;

  private Provider<ExceptionReporter> exceptionReporterProvider;

  private MembersInjector<Router> routerMembersInjector;

  // The second parameter is unused; it only makes this constructor accessible from outside
  public DaggerApplicationComponent(Builder builder, byte marker) {
    this(builder);
  }

  private DaggerApplicationComponent(Builder builder) {

    // The assert only runs when assertions are enabled, so a null builder normally fails inside
    // initialize instead.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The application provider is created first because the DataStore factory takes it as input.
    // DoubleCheck caches the first result, so later get() calls return that same instance.
    this.applicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesApplicationFactory.create(builder.applicationModule));

    this.dataStoreProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesDataStoreFactory.create(
                builder.applicationModule, applicationProvider));

    // These two providers are not wrapped in DoubleCheck, so each injection calls the module's
    // provides method again. The exception reporter still receives the single cached DataStore.
    this.uncaughtExceptionHandlerProvider =
        ApplicationModule_ProvidesUncaughtExceptionHandlerFactory.create(
            builder.applicationModule);

    this.exceptionReporterProvider =
        ApplicationModule_ProvideExceptionReporterFactory.create(
            builder.applicationModule, dataStoreProvider);

    // The application injector gets the DataStore, handler and reporter providers. Dialogs and
    // Router receive only the DataStore.
    this.cniApplicationMembersInjector =
        CNIApplication_MembersInjector.create(
            dataStoreProvider, uncaughtExceptionHandlerProvider, exceptionReporterProvider);

    this.dialogsMembersInjector = Dialogs_MembersInjector.create(dataStoreProvider);

    this.routerMembersInjector = Router_MembersInjector.create(dataStoreProvider);
  }

  @Override
  public final void injectApplication(CNIApplication cniApplication) {
    cniApplicationMembersInjector.injectMembers(cniApplication);
  }

  @Override
  public final void injectDialogs(@SuppressWarnings("hiding") Dialogs dialogs) {
    dialogsMembersInjector.injectMembers(dialogs);
  }

  @Override
  public final void injectRouter(@SuppressWarnings("hiding") Router router) {
    routerMembersInjector.injectMembers(router);
  }

  @Override
  public final DataStore getDataStore() {
    // Returns the DoubleCheck-cached instance, so repeated calls on one component give the same
    // DataStore.
    return dataStoreProvider.get();
  }

  public static final class Builder {
    /**
     * Every factory in initialize reads this module, so it has to be set before a component is
     * built from this builder.
     */
    public ApplicationModule applicationModule;

    private Builder() {}
  }
}
