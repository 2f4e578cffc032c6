/*
 * Dagger members injector that fills the dataStore field of a Dialogs instance from the provider
 * given to create. injectMembers throws NullPointerException on a null target, while the static
 * injectDataStore sets the same field without that check.
 */
package com.fenlazo.finder.cni.util;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Dialogs_MembersInjector implements MembersInjector {
    private final Provider<DataStore> dataStoreProvider;

    @Override
    public final void injectMembers(Object obj) {
        Dialogs dialogs = (Dialogs) obj;
        if (dialogs == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        dialogs.dataStore = this.dataStoreProvider.get();
    }

    private Dialogs_MembersInjector(Provider<DataStore> provider) {
        assert provider != null;
        this.dataStoreProvider = provider;
    }

    public static MembersInjector<Dialogs> create(Provider<DataStore> provider) {
        return new Dialogs_MembersInjector(provider);
    }

    public static void injectDataStore(Dialogs dialogs, Provider<DataStore> provider) {
        dialogs.dataStore = provider.get();
    }
}
