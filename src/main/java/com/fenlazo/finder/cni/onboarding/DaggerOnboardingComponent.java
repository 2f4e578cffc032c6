/*
 * Implements OnboardingComponent by wiring providers once in initialize. A DataStore factory reads
 * from the builder's ApplicationComponent and feeds the members injectors of both routers. Each
 * router factory is then built around its injector. The two router getters ask those providers,
 * while inject(Context) performs no injection.
 */
package com.fenlazo.finder.cni.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHoursPropRouter;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHoursPropRouter_Factory;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHoursPropRouter_MembersInjector;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiPropRouter;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiPropRouter_Factory;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiPropRouter_MembersInjector;
import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerOnboardingComponent implements OnboardingComponent {
  private Provider<DataStore> dataStoreProvider;
  private MembersInjector<NightHoursPropRouter> nightHoursPropRouterMembersInjector;
  private Provider<NightHoursPropRouter> nightHoursPropRouterProvider;
  private MembersInjector<WiFiPropRouter> wiFiPropRouterMembersInjector;
  private Provider<WiFiPropRouter> wiFiPropRouterProvider;

  private DaggerOnboardingComponent(Builder builder) {
    // Asserts run only when enabled, so by default a null builder fails inside initialize instead.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.dataStoreProvider = new Factory<DataStore>() {
      // Captured when initialize runs. Assigning builder.applicationComponent after build has no
      // effect, and if it was null, get throws NullPointerException on first use.
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public final DataStore get() {
        // A null DataStore from the application component becomes a NullPointerException with this
        // message instead of being injected.
        return Preconditions.checkNotNull(applicationComponent.getDataStore(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // Order matters: dataStoreProvider must exist before the injectors use it, and each injector
    // before the factory that wraps it.
    this.nightHoursPropRouterMembersInjector = NightHoursPropRouter_MembersInjector.create(dataStoreProvider);

    this.nightHoursPropRouterProvider = NightHoursPropRouter_Factory.create(nightHoursPropRouterMembersInjector);

    this.wiFiPropRouterMembersInjector = WiFiPropRouter_MembersInjector.create(dataStoreProvider);

    this.wiFiPropRouterProvider = WiFiPropRouter_Factory.create(wiFiPropRouterMembersInjector);
  }

  @Override
public final void inject(Context activity) {
    // The no-op injector leaves the given context untouched.
    MembersInjectors.noOp().injectMembers(activity);
  }

  @Override
public final NightHoursPropRouter getNightHoursPropRouter() {
    return nightHoursPropRouterProvider.get();
  }

  @Override
public final WiFiPropRouter getWiFiPropRouter() {
    return wiFiPropRouterProvider.get();
  }

  public static final class Builder {
    private Builder() {}

    public OnboardingComponent build() {
      return new DaggerOnboardingComponent(this);
    }

    /**
     * Must be assigned before build, since initialize copies it then.
     */
    public ApplicationComponent applicationComponent;
  }
}
