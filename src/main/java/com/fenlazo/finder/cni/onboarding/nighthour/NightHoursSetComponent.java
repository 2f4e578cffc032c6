package com.fenlazo.finder.cni.onboarding.nighthour;

import com.fenlazo.finder.cni.dependencyinjection.ActivityScope;

import dagger.Component;

/**
 * Activity-scoped: inject fills the activity's fields, and getPresenter supplies the presenter.
 */
@ActivityScope
@Component
public interface NightHoursSetComponent {
  void inject(NightHoursSetActivity activity);

  NightHoursSetPresenter getPresenter();
}
