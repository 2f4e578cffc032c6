/*
 * Supplies WiFiSetRouter to Dagger. create() builds the factory around a module, and each get()
 * asks OnboardingModule's static provideWiFiSetRouter for a router.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiSetRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingModule_ProvideWiFiSetRouterFactory implements Factory<WiFiSetRouter> {
    private final OnboardingModule module;

    @Override
    public final WiFiSetRouter get() {
        // A null router fails here as a NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(OnboardingModule.provideWiFiSetRouter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private OnboardingModule_ProvideWiFiSetRouterFactory(OnboardingModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<WiFiSetRouter> create(OnboardingModule module) {
        return new OnboardingModule_ProvideWiFiSetRouterFactory(module);
    }
}
