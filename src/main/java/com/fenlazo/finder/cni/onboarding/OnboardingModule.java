/*
 * Dagger module for the onboarding screens, supplying the router hub, two routers, two presenters,
 * the interactor and the WiFi adapter. Every @Provides method is static: routers and the hub come
 * from getInstance, while the presenters and adapter are created new. Only the interactor carries
 * @ActivityScope, so a component of that scope can hand one instance to both presenters. The
 * constructor's context is kept in a field read by OnboardingModule_ProvideContextFactory.
 */
package com.fenlazo.finder.cni.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.dependencyinjection.ActivityScope;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractor;
import com.fenlazo.finder.cni.onboarding.interactor.OnboardingInteractorImpl;
import com.fenlazo.finder.cni.onboarding.nighthour.NightHoursSetPresenter;
import com.fenlazo.finder.cni.onboarding.nighthour.NightHoursSetPresenterImpl;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetAdapter;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetPresenter;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetPresenterImpl;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHourSetRouter;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingRouterHubBase;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiSetRouter;

import dagger.Provides;

@dagger.Module
public class OnboardingModule {

    Context context;

    public OnboardingModule(Context context) {
        this.context = context;
    }

    /**
     * Not scoped here, so each request calls OnboardingRouterHubBase.getInstance again.
     */
    @Provides
    public static OnboardingRouterHubBase provideStateMachine() {
        return OnboardingRouterHubBase.getInstance();
    }

    /****************************************************************************
     *
     *   Night Hours Setup
     *
     ****************************************************************************/

    @Provides
    public static NightHoursSetPresenter provideNightHoursSetPresenter(OnboardingInteractor onboardingInteractor) {
        return new NightHoursSetPresenterImpl(onboardingInteractor);
    }

    /**
     * The only scoped binding here, which lets both presenters in one scoped component share the
     * same interactor.
     */
    @Provides
    @ActivityScope
    public static OnboardingInteractor provideInteractor() {
        return new OnboardingInteractorImpl();
    }

    /**
     * Unscoped, so every request gets a new adapter.
     */
    @Provides
    public static WiFiSetAdapter provideWiFiAdapter() {
        return new WiFiSetAdapter();
    }

    @Provides
    public static WiFiSetPresenter provideWiFiSetPresenter(OnboardingInteractor onboardingInteractor) {
        return new WiFiSetPresenterImpl(onboardingInteractor);
    }

    @Provides
    public static WiFiSetRouter provideWiFiSetRouter() {
        return WiFiSetRouter.getInstance();
    }

    @Provides
    public static NightHourSetRouter provideNightHourSetRouter(){
        return NightHourSetRouter.getInstance();
    }
}
