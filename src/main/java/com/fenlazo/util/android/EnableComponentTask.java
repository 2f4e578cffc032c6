/*
 * Runnable that, when run, enables the component class in its context through PackageUtils.
 */
package com.fenlazo.util.android;

import android.content.Context;

final class EnableComponentTask implements Runnable {
  Context context;
  Class componentClass;

  public final void run() {
    PackageUtils.enableComponent(context, componentClass);
  }

}
