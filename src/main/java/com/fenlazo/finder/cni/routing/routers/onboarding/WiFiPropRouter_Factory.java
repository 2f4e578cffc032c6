/*
 * Dagger factory for WiFiPropRouter: every get() call creates a new router with the no-argument
 * constructor, then runs the members injector on it, so the data store is set only after
 * construction.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WiFiPropRouter_Factory implements Factory<WiFiPropRouter> {
  private final MembersInjector<WiFiPropRouter> membersInjector;

  private WiFiPropRouter_Factory(MembersInjector<WiFiPropRouter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public WiFiPropRouter get() {
    return MembersInjectors.injectMembers(membersInjector, new WiFiPropRouter());
  }

  public static Factory<WiFiPropRouter> create(MembersInjector<WiFiPropRouter> membersInjector) {
    return new WiFiPropRouter_Factory(membersInjector);
  }
}
