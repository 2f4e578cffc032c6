/*
 * Fills CNIApplication's dataStore, uncaughtHandler and exceptionReporter fields from three
 * providers. create stores the providers, and each injectMembers call asks every provider again.
 * Whether the application gets shared or fresh instances is therefore up to the providers. The
 * fields are written directly, so they must be visible to this class in the same package.
 */
package com.fenlazo.finder.cni.application;

import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.ExceptionReporter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets CNIApplication's injected fields, calling each provider's get() once per injection.
 */
public final class CNIApplication_MembersInjector implements MembersInjector<CNIApplication> {
    private final Provider<DataStore> dataStoreProvider;

    private final Provider<Thread.UncaughtExceptionHandler> uncaughtHandlerProvider;

    private final Provider<ExceptionReporter> exceptionReporterProvider;

    private CNIApplication_MembersInjector(Provider<DataStore> dataStoreProvider,
            Provider<Thread.UncaughtExceptionHandler> uncaughtHandlerProvider,
            Provider<ExceptionReporter> exceptionReporterProvider) {
        // These checks run only when assertions are enabled. Otherwise a null provider fails
        // later, with a NullPointerException from get() inside injectMembers.
        assert dataStoreProvider != null;
        this.dataStoreProvider = dataStoreProvider;
        assert uncaughtHandlerProvider != null;
        this.uncaughtHandlerProvider = uncaughtHandlerProvider;
        assert exceptionReporterProvider != null;
        this.exceptionReporterProvider = exceptionReporterProvider;
    }

    @Override
    public void injectMembers(CNIApplication instance) {
        // A null instance fails at once with a clear message, rather than at the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are set in this order, so a provider whose get() throws leaves the fields
        // after it unset.
        instance.dataStore = dataStoreProvider.get();
        instance.uncaughtHandler = uncaughtHandlerProvider.get();
        instance.exceptionReporter = exceptionReporterProvider.get();
    }

    public static MembersInjector<CNIApplication> create(Provider<DataStore> dataStoreProvider,
            Provider<Thread.UncaughtExceptionHandler> uncaughtHandlerProvider,
            Provider<ExceptionReporter> exceptionReporterProvider) {
        return new CNIApplication_MembersInjector(dataStoreProvider, uncaughtHandlerProvider, exceptionReporterProvider);
    }

}
