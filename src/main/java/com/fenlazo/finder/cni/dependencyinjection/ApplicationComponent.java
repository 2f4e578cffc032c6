/*
 * Dagger component scoped as a singleton, built from ApplicationModule. It hands out the shared
 * DataStore and fills the injected fields of the application, Dialogs and Router instances.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = ApplicationModule.class)
@Singleton public interface ApplicationComponent {

    DataStore getDataStore();

    void injectApplication(CNIApplication application);

    void injectDialogs(Dialogs dialogs);

    void injectRouter(Router router);

}
