/*
 * Sends tracking calls and activity start/stop notices for one activity to the shared EasyTracker
 * instance, unless the class-wide disabled flag is set; every method checks that flag first.
 * initTracking points EasyTracker at the application. Once per process, it also registers the
 * tracker for the configured tracking id as the default.
 */
package com.fenlazo.util.android.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class TrackedActivityDelegate
{
   /**
    * Static and package-private, so one value governs every delegate, and nothing in this class
    * changes it from false.
    */
   static boolean disabled = false;
   /**
    * Becomes true only after a tracker has actually been registered. If GA_TRACKING_ID is absent
    * it stays false, and each later initTracking call tries again.
    */
   private static boolean trackerInitialized = false;      
   private Activity activity;
   
   public TrackedActivityDelegate(Activity activity)
   {
      this.activity = activity;
   }
   
   public void initTracking(Bundle savedInstanceState) 
   {
      if (!disabled)
      {
         // Passes the application object rather than the activity, so every delegate sets the same
         // context.
         EasyTracker.getInstance().setContext(activity.getApplication());
         
         EasyTracker.getInstance().getTracker().c(true);

         // register the configured tracking id as default tracker once per process
         if (!trackerInitialized)
         {
            // With null as the default, an absent key skips registration entirely.
            String trackingId = Conf.getStringOrDefault("GA_TRACKING_ID", null);         
            if (trackingId != null && activity != null)
            {
               GoogleAnalytics instance = GoogleAnalytics.getInstance(FenlaZoApplication.getContext());
               Tracker tracker = instance.getTracker(trackingId);
               tracker.c(true);
               tracker.c(trackingId);
               instance.setDefaultTracker(tracker);
               trackerInitialized = true;
            }
         }
      } 
   }
   
   public void activityStart()
   {
      if (!disabled)
      {
         EasyTracker.getInstance().activityStart(activity);
      }
   }
   
   public void activityStop()
   {
      if (!disabled)
      {
         EasyTracker.getInstance().activityStop(activity);
      } 
   }

   public void trackEvent(String category, String action, String label, Long value)
   {
      if (!disabled)
      {
         EasyTracker.getInstance().getTracker().trackEvent(category, action, label, value);
      }
   }

   /**
    * Chosen by callers that pass a primitive long, while the overload above takes a Long that may
    * be null; both forward to the same tracker call.
    */
   public void trackEvent(String category, String action, String label, long value)
   {
      if (!disabled)
      {
         EasyTracker.getInstance().getTracker().trackEvent(category, action, label, value);
      }
   }

   public void trackTiming(String category, long interval, String name, String label)
   {
      if (!disabled)
      {
         EasyTracker.getInstance().getTracker().trackTiming(category, interval, name, label);
      }
   }

   public void trackView(String screenName)
   {
      if (!disabled)
      {
         EasyTracker.getInstance().getTracker().trackView(screenName);
      }
   }
}
