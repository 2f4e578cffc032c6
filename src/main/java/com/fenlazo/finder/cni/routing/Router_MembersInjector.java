/*
 * Dagger members injector for Router that writes a DataStore from the wrapped provider into the
 * public dataStore field.
 */
package com.fenlazo.finder.cni.routing;

import com.fenlazo.finder.cni.util.DataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Router.dataStore from the provider, calling get() once for each injected instance.
 */
public final class Router_MembersInjector implements MembersInjector<Router> {
    private final Provider<DataStore> dataStoreProvider;

    private Router_MembersInjector(Provider<DataStore> dataStoreProvider) {
        assert dataStoreProvider != null;
        this.dataStoreProvider = dataStoreProvider;
    }

    @Override
    public void injectMembers(Router instance) {
        // A null target fails fast with an explicit message instead of failing at a later field
        // access.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataStore = dataStoreProvider.get();
    }

    public static MembersInjector<Router> create(Provider<DataStore> dataStoreProvider) {
        return new Router_MembersInjector(dataStoreProvider);
    }

    /**
     * Static form for callers that hold a provider. It does no null check on instance, so a null
     * target throws NullPointerException at the field write.
     */
    public static void injectDataStore(Router instance, Provider<DataStore> dataStoreProvider) {
        instance.dataStore = dataStoreProvider.get();
    }
}
