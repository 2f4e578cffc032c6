/*
 * Injects the DataStore member that BaseActivity inherits from Dialogs. It hands the target and
 * the stored provider to Dialogs_MembersInjector.injectDataStore and injects nothing else.
 */
package com.fenlazo.finder.cni.mvp;

import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector<V extends BaseView, P extends BasePresenter<V>> implements MembersInjector {
  private Provider<DataStore> dataStoreProvider;

  public BaseActivity_MembersInjector(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
public final void injectMembers(Object instance) {
    // The cast runs before the null check: a null instance passes the cast and then reaches the
    // explicit exception, while a non-BaseActivity fails here with ClassCastException.
    BaseActivity target = (BaseActivity) instance;
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    Dialogs_MembersInjector.injectDataStore(target, dataStoreProvider);
  }
}
