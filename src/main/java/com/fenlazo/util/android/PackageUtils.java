/*
 * Static helpers that check whether a package is installed and switch one of this app's component
 * classes on or off through the PackageManager.
 */
package com.fenlazo.util.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

  public static boolean isPackageInstalled(Context context, String packagename) {
    boolean isinstalled = false;
    PackageManager pm = context.getPackageManager();

    try {
      // getPackageInfo throws NameNotFoundException for an unknown package, so the flag is only
      // set when the lookup succeeds.
      pm.getPackageInfo(packagename, 0);
      isinstalled = true;
    }
    catch (PackageManager.NameNotFoundException e) {
      // Do nothing
    }

    return isinstalled;
  }

  public static void enableComponent(Context context, Class<?> clazz) {
    setComponentState(context, clazz, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
  }

  public static void disableComponent(Context context, Class<?> clazz) {
    setComponentState(context, clazz, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
  }

  private static void setComponentState(Context context, Class<?> clazz, int newstate) {
    // Locking on the class lets only one state change from these helpers run at a time.
    synchronized (PackageUtils.class) {
      PackageManager pm = context.getPackageManager();
      ComponentName cname = new ComponentName(context, clazz);

      // DONT_KILL_APP keeps the app's process running while the component's state changes.
      pm.setComponentEnabledSetting(cname, newstate, PackageManager.DONT_KILL_APP);
    }
  }
}
