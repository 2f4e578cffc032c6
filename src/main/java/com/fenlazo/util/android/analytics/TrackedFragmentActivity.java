/*
 * A FragmentActivity that passes its create, start and stop callbacks, and its tracking calls, to
 * a TrackedActivityDelegate, so that fragment-based screens are tracked the same way as plain
 * activities.
 */
package com.fenlazo.util.android.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TrackedFragmentActivity extends FragmentActivity
{
   private TrackedActivityDelegate delegate = new TrackedActivityDelegate(this);
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // Called after super.onCreate, so tracking is set up before onStart calls activityStart.
      delegate.initTracking(savedInstanceState);
   }

   @Override
   public void onStart()
   {
      super.onStart();
      
      delegate.activityStart();
   }
   
   @Override
   public void onStop()
   {
      super.onStop();   
      
      delegate.activityStop();
   }
   
   public void trackEvent(String category, String action, String label, Long value)
   {
      // Resolves to the delegate's boxed Long overload, so a null value reaches the delegate.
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
