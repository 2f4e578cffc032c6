/*
 * Sends spoken announcements and moves accessibility focus through the system
 * AccessibilityManager, found via an application Context kept in a static field. setup must run
 * first: until then announce returns at once and focus does nothing. Delayed announcements are
 * posted to a main-looper Handler. Whether a service is on is checked when the announcement runs,
 * not when it is asked for.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Spoken announcements and focus moves for screen readers. Nothing happens while no accessibility
 * service is on.
 */
public final class Accessibility {
    private static Context appContext;
    /**
     * Bound to the main looper, so delayed announcements run on the UI thread whichever thread
     * called announce.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Accessibility() {
    }

    /**
     * Must run before announcements can be made; called as each screen starts.
     */
    public static void setup(Context context) {
        // Keeping the application context means the static field never holds an activity.
        appContext = context.getApplicationContext();
    }

    public static void announce(String text) {
        announce(text, false, 0L);
    }

    public static void announce(String text, long delayMillis) {
        announce(text, false, delayMillis);
    }

    /**
     * @param interrupt   stop what is being spoken first
     * @param delayMillis wait this long before speaking, e.g. to let a screen change be read
     */
    public static void announce(final String text, final boolean interrupt, long delayMillis) {
        if (text == null || appContext == null) {
            return;
        }
        Runnable speak = new Runnable() {
            @Override
            public void run() {
                AccessibilityManager manager = getManager();
                if (manager == null || !manager.isEnabled()) {
                    return;
                }
                if (interrupt) {
                    // Cuts off the feedback that accessibility services are giving now, before the
                    // new text is sent.
                    manager.interrupt();
                }
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(text);
                event.setClassName(Accessibility.class.getName());
                event.setPackageName(appContext.getPackageName());
                manager.sendAccessibilityEvent(event);
            }
        };
        // A delay of 0 or less speaks at once, on the caller's thread.
        if (delayMillis > 0) {
            handler.postDelayed(speak, delayMillis);
        } else {
            speak.run();
        }
    }

    /**
     * Moves the screen reader's focus to the view.
     */
    public static void focus(View view) {
        AccessibilityManager manager = getManager();
        if (manager != null && manager.isEnabled()) {
            // view must not be null while a service is on; with none on, the view is not touched.
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    private static AccessibilityManager getManager() {
        if (appContext == null) {
            return null;
        }
        return (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
