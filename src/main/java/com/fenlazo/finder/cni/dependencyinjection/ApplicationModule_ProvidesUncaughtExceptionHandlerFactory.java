/*
 * Provider for the uncaught-exception handler binding, returning the thread default handler read
 * at the moment get is called.
 */
package com.fenlazo.finder.cni.dependencyinjection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesUncaughtExceptionHandlerFactory implements Factory<Thread.UncaughtExceptionHandler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesUncaughtExceptionHandlerFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Thread.UncaughtExceptionHandler get() {
    // Thread.getDefaultUncaughtExceptionHandler returns null when no default is set, and
    // checkNotNull then throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesUncaughtExceptionHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Thread.UncaughtExceptionHandler> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesUncaughtExceptionHandlerFactory(module);
  }
}
