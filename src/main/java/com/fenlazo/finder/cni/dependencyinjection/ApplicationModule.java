/*
 * Supplies app-wide objects to the dependency graph: the application, a DataStore built on it, the
 * default uncaught-exception handler and an ExceptionReporter. The reporter takes the DataStore
 * binding, which takes the Application binding, so all three rest on the one CNIApplication passed
 * to the constructor.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import android.app.Application;

import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.ExceptionReporter;
import com.fenlazo.util.debug.Log;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * App-wide bindings of ApplicationComponent.
 */
@Module
public class ApplicationModule {
    /**
     * Kept from construction; providesApplication returns this same object every time.
     */
    private final CNIApplication application;

    public ApplicationModule(CNIApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    DataStore providesDataStore(Application application) {
        // Each call builds a new DataStore on the application; @Singleton on the method is what
        // limits it to one per component.
        return new DataStore(application);
    }

    /**
     * The handler FenlaZoApplication.onCreate installed, which logs and reports the exception
     * before the platform's handler ends the process.
     */
    @Provides
    Thread.UncaughtExceptionHandler providesUncaughtExceptionHandler() {
        // Read at each call, so it returns whatever default handler is set when the binding is
        // resolved.
        return Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Keeps each reported text in the DataStore's exceptions preferences, under the time it was
     * reported.
     */
    @Provides
    ExceptionReporter provideExceptionReporter(final DataStore dataStore) {
        return new ExceptionReporter() {
            @Override
            public void reportWarning(String text) {
                // Logs before storing, so the text reaches the log even if storing fails.
                Log.warn(text, null);
                // Keys are the level plus "@" and the current time in ms, for example
                // "warning@1000"; errors use the "error@" prefix in the same way.
                dataStore.putExceptionValue("warning@" + System.currentTimeMillis(), text);
            }

            @Override
            public void reportError(String text) {
                Log.error(text);
                dataStore.putExceptionValue("error@" + System.currentTimeMillis(), text);
            }
        };
    }
}
