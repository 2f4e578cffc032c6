/*
 * Wires the night-hours screen's dependencies from the onboarding module and the application
 * component, and hands them to the activity. The constructor builds every provider once from the
 * builder's two fields. After that, inject fills the activity's fields and getPresenter pulls a
 * presenter through the module. Only the interactor provider is wrapped in DoubleCheck, so each
 * component instance hands out a single interactor. The router and presenter providers are not
 * wrapped, so they go back to the module factory on every get.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideInteractorFactory;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideNightHourRouterFactory;
import com.fenlazo.finder.cni.onboarding.OnboardingModule_ProvideNightHourSetPresenterFactory;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHourSetRouter;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNightHoursSetComponent implements NightHoursSetComponent {
  private MembersInjector<NightHoursSetActivity> activityMembersInjector;

  private Provider<NightHourSetRouter> nightHourRouterProvider;

  private Provider<DataStore> dataStoreProvider;

  private Provider<OnboardingInteractor> interactorProvider;

  private Provider<NightHoursSetPresenter> presenterProvider;

  /**
   * Both builder fields must be set before this runs, because the providers below read them
   * straight away; the activity checks both before calling this.
   */
  DaggerNightHoursSetComponent(final Builder builder) {
    assert builder != null;

    this.dataStoreProvider =
        new Factory<DataStore>() {
          // The application component is captured here once, so later get calls keep using it even
          // if the builder is changed afterwards.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DataStore get() {
            // A null data store from the application component fails here, when get is called, and
            // not when the component is built.
            return Preconditions.checkNotNull(
                applicationComponent.getDataStore(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.nightHourRouterProvider =
        OnboardingModule_ProvideNightHourRouterFactory.create(builder.onboardingModule);

    // This uses both providers assigned above, so those assignments must come first.
    this.activityMembersInjector =
        NightHoursSetActivity_MembersInjector.create(dataStoreProvider, nightHourRouterProvider);

    this.interactorProvider =
        DoubleCheck.provider(OnboardingModule_ProvideInteractorFactory.create(builder.onboardingModule));

    // Every presenter built here gets the same DoubleCheck interactor provider.
    this.presenterProvider =
        OnboardingModule_ProvideNightHourSetPresenterFactory.create(
            builder.onboardingModule, interactorProvider);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(NightHoursSetActivity activity) {
    activityMembersInjector.injectMembers(activity);
  }

  @Override
  public NightHoursSetPresenter getPresenter() {
    return presenterProvider.get();
  }

  /**
   * The activity sets these package-private fields directly and then passes the builder to the
   * component constructor; the builder has no setters and no build method.
   */
  public static final class Builder {
    OnboardingModule onboardingModule;

    ApplicationComponent applicationComponent;

    private Builder() {}
  }
}
