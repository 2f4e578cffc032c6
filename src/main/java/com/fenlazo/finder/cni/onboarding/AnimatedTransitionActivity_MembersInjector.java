/*
 * Injects the DataStore member that AnimatedTransitionActivity inherits through BaseActivity from
 * Dialogs, by delegating to Dialogs_MembersInjector.injectDataStore with the stored provider.
 * Nothing else is injected.
 */
package com.fenlazo.finder.cni.onboarding;

import com.fenlazo.finder.cni.mvp.BasePresenter;
import com.fenlazo.finder.cni.mvp.BaseView;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnimatedTransitionActivity_MembersInjector<V extends BaseView, P extends BasePresenter<V>> implements MembersInjector {
  private Provider<DataStore> dataStoreProvider;

  public AnimatedTransitionActivity_MembersInjector(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
public final void injectMembers(Object instance) {
    // The cast precedes the null check, so null reaches the explicit NullPointerException, while
    // an object of another type fails with ClassCastException.
    AnimatedTransitionActivity target = (AnimatedTransitionActivity) instance;
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Dialogs_MembersInjector.injectDataStore(target, dataStoreProvider);
  }
}
