/*
 * Activity-scoped Dagger component that depends on ApplicationComponent. It exposes the night
 * hours and WiFi routers plus an inject entry point that takes a Context.
 */
package com.fenlazo.finder.cni.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.dependencyinjection.ActivityScope;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHoursPropRouter;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiPropRouter;

import dagger.Component;

@ActivityScope
@Component(dependencies = ApplicationComponent.class)
public interface OnboardingComponent {

    /**
     * The generated implementation injects nothing into the context passed here.
     */
    void inject(Context context);

    NightHoursPropRouter getNightHoursPropRouter();
    WiFiPropRouter getWiFiPropRouter();

}
