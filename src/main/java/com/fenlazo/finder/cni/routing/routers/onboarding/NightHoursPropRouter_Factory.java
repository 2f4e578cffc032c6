/*
 * Dagger factory for NightHoursPropRouter: each get() call builds a new router with the
 * no-argument constructor, then runs the members injector on it, so its data store is set after
 * construction.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NightHoursPropRouter_Factory implements Factory<NightHoursPropRouter> {
  private final MembersInjector<NightHoursPropRouter> membersInjector;

  private NightHoursPropRouter_Factory(MembersInjector<NightHoursPropRouter> membersInjector) {
    // The assert only checks when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NightHoursPropRouter get() {
    return MembersInjectors.injectMembers(membersInjector, new NightHoursPropRouter());
  }

  public static Factory<NightHoursPropRouter> create(
      MembersInjector<NightHoursPropRouter> membersInjector) {
    return new NightHoursPropRouter_Factory(membersInjector);
  }
}
