/*
 * Implements WiFiSetComponent from a Builder holding an OnboardingModule and an
 * ApplicationComponent. initialize builds every provider once in the constructor. injectActivity
 * then uses three of them to fill an activity's data store, router and adapter. getPresenter asks
 * the module factory for a presenter backed by a single cached interactor. The constructor does
 * not check the Builder's fields, so callers must set both before constructing.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideInteractorFactory;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideWiFiAdapterFactory;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideWiFiSetPresenterFactory;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideWiFiSetRouterFactory;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiSetRouter;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWiFiSetComponent implements WiFiSetComponent {
  private Provider<DataStore> dataStoreProvider;

  private Provider<WiFiSetRouter> routerProvider;

  private Provider<WiFiSetAdapter> adapterProvider;

  private MembersInjector<WiFiSetActivity> activityInjector;

  private Provider<OnboardingInteractor> interactorProvider;

  private Provider<WiFiSetPresenter> presenterProvider;

  /**
   * The unused byte only gives this package-visible constructor a distinct signature, so
   * same-package code can construct the component while the one-argument constructor stays
   * private.
   */
  DaggerWiFiSetComponent(Builder builder, byte unused) {
    this(builder);
  }

  private DaggerWiFiSetComponent(Builder builder) {
    // The assert only runs when assertions are enabled; otherwise a null builder fails inside
    // initialize.
    assert builder != null;
    initialize(builder);
  }

  /**
   * The returned builder has no build method; callers set its fields and pass it to the package
   * constructor.
   */
  public static Builder builder() {
    return new Builder((byte) 0);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The app component is captured when initialize runs, and each get asks it again; a null data
    // store throws instead of being injected.
    this.dataStoreProvider = new Factory<DataStore>() {
      private final ApplicationComponent appComponent = builder.appComponent;
      @Override public DataStore get() {
        return Preconditions.checkNotNull(
            appComponent.getDataStore(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // The router and adapter providers are not wrapped in DoubleCheck, unlike the interactor
    // provider.
    this.routerProvider = OnboardingModule_ProvideWiFiSetRouterFactory.create(builder.module);

    this.adapterProvider = OnboardingModule_ProvideWiFiAdapterFactory.create(builder.module);

    this.activityInjector =
        WiFiSetActivity_MembersInjector.create(
            dataStoreProvider, routerProvider, adapterProvider);

    // DoubleCheck caches the first interactor, so every presenter from this component receives the
    // same instance.
    this.interactorProvider =
        DoubleCheck.provider(OnboardingModule_ProvideInteractorFactory.create(builder.module));

    this.presenterProvider =
        OnboardingModule_ProvideWiFiSetPresenterFactory.create(builder.module, interactorProvider);
  }

  @Override
  public void injectActivity(WiFiSetActivity activity) {
    activityInjector.injectMembers(activity);
  }

  @Override
  public WiFiSetPresenter getPresenter() {
    // The presenter provider is not cached here, so each call goes back to the module factory.
    return presenterProvider.get();
  }

  /**
   * The fields are package-private and set directly; nothing in this Builder validates them.
   */
  public static final class Builder {
    OnboardingModule module;

    ApplicationComponent appComponent;

    Builder(byte unused) {
      this();
    }

    private Builder() {}
  }
}
