/*
 * A PreferenceActivity that passes its create, start and stop callbacks, and its tracking calls,
 * to a TrackedActivityDelegate, so that settings screens are tracked like other activities.
 */
package com.fenlazo.util.android.analytics;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class TrackedPreferenceActivity extends PreferenceActivity
{
   private TrackedActivityDelegate delegate = new TrackedActivityDelegate(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // Runs after super.onCreate, so the tracker is set up before onStart calls activityStart.
      delegate.initTracking(savedInstanceState); 
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      
      delegate.activityStart();
   }
   
   @Override
   protected void onStop()
   {
      super.onStop();   
      
      delegate.activityStop();
   }
   
   /**
    * Takes a primitive long, so it resolves to the delegate's long overload, and callers cannot
    * pass a null value.
    */
   public void trackEvent(String category, String action, String label, long value)
   {
      delegate.trackEvent(category, action, label, value);
   }
   
   public void trackTiming(String category, long interval, String name, String label)
   {
      delegate.trackTiming(category, interval, name, label);
   }
   
   public void trackView(String screenName)
   {
      delegate.trackView(screenName);
   }

}
