/*
 * Declares the activity-scoped component that injects the night-hours activity and supplies its
 * presenter, drawing on the onboarding module and the application component.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import com.fenlazo.finder.cni.dependencyinjection.ActivityScope;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;

import dagger.Component;

@ActivityScope
@Component(modules = OnboardingModule.class, dependencies = ApplicationComponent.class)
public interface NightHoursSetComponent {
  void inject(NightHoursSetActivity activity);

  NightHoursSetPresenter getPresenter();
}
