/*
 * Lets any thread show a toast. The first call lazily creates a singleton that keeps the
 * application context and starts a looper thread. The singleton's constructor waits until that
 * thread has made its Handler. Each show method then posts a runnable to that Handler, so every
 * Toast is created and shown on the looper thread.
 */
package com.fenlazo.util.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.util.debug.Log;

/**
 * A class that supports toasting from non-UI threads.
 */
public class Toaster {

  private static Toaster instance;

  private static boolean enabled = true;

  private Context appContext;

  private Handler handler;

  Toast toast;

  public static void show(Context context, String message) {
    showToast(context, message, Toast.LENGTH_LONG);
  }

  public static void showNoShareAppToast(Context context) {
    showToastResource(context, R.string.app_settings_no_share_app,
      Toast.LENGTH_LONG);
  }

  public static void showToast(Context context, final String message, final int duration) {
    ensureInstance(context);

    // A final local copy lets the posted anonymous runnable capture the instance.
    final Toaster instance = Toaster.instance;

    if (enabled) {
      instance.handler.post(new Runnable() {
        public void run() {
          Log.info("Toast: " + message);
          // The toast field is overwritten by each posted toast, so it holds the most recent one.
          instance.toast = Toast.makeText(instance.appContext, message, duration);
          instance.toast.show();
        }
      });
    }
  }

  public static void showToastResource(Context context, final int resId, final int duration) {
    ensureInstance(context);

    final Toaster instance = Toaster.instance;

    if (enabled) {
      instance.handler.post(new Runnable() {
        public void run() {
          instance.toast = Toast.makeText(instance.appContext, resId, duration);
          instance.toast.show();
        }
      });
    }
  }

  /**
   * The class lock makes concurrent first calls build only one instance and one looper thread. The
   * lock is held while the constructor waits for the Handler.
   */
  private static void ensureInstance(Context context) {
    synchronized(Toaster.class) {
      if (instance == null)
      {
        instance = new Toaster(context);
      }
    }
  }

  private Toaster(Context context) {
    // The application context is kept instead of the caller's context.
    appContext = context.getApplicationContext();

    Thread thread = new LoopThread();

    thread.start();

    // Need to check for an instance, not just wait once. Otherwise you run the
    // risk of waiting forever due to the object having been notified and not
    // being checked for an eligible instance in the meantime.

    synchronized(this) {
      // The loop re-checks handler so that a notify that came before this wait cannot leave the
      // thread blocked.
      while(handler == null) {
        try { wait(); } catch (InterruptedException e) { }
      }
    }
  }

  private class LoopThread extends Thread {

    public void run() {
      // prepare must come before new Handler() so that the Handler binds to this thread's looper.
      // loop() then runs posted runnables and does not return.
      Looper.prepare();

      synchronized(Toaster.this) {
        handler = new Handler();
        Toaster.this.notify();
      }

      Looper.loop();
    }
  }
}
