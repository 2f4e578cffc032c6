/*
 * An Activity that hands its create, start and stop callbacks, and its tracking calls, to a
 * TrackedActivityDelegate, so that tracking follows the activity lifecycle.
 */
package com.fenlazo.util.android.analytics;

import android.app.Activity;
import android.os.Bundle;

public class TrackedActivity extends Activity
{
   private TrackedActivityDelegate delegate = new TrackedActivityDelegate(this);
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // Runs after super.onCreate and before onStart, so initTracking has run before
      // activityStart.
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
   
   public void trackEvent(String category, String action, String label, Long value)
   {
      // Resolves to the delegate's boxed Long overload, so a null value is passed through.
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
