/*
 * Forwards event, timing and screen-view calls to any target object that has public methods with
 * matching names and parameter types. Those methods are found by reflection once in the
 * constructor and then invoked on each call. Failures during lookup or invocation are logged
 * rather than thrown, and a target that is an Android Context is also exposed through the context
 * field.
 */
package com.fenlazo.util.android.analytics;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.fenlazo.util.debug.Log;

/**
 * A class to interface with Analytics framework
 */
public class Analytics
{
   /**
    * Set only when the target is a Context; otherwise it stays null.
    */
   public Context context;
   protected Method trackEventMethod;   
   protected Method trackTimingMethod;
   protected Method trackViewMethod;
   protected Object target;
   
   public Analytics(Object target)
   {
      this.target = target;
      try
      {
         // getMethod matches public methods, inherited ones included, by exact parameter types:
         // trackEvent needs a boxed Long last, and trackTiming needs a primitive long second, so a
         // target declaring trackEvent with a primitive long does not match. The lookups run in
         // this order, and the first failure ends the try block, so the lookups after it are not
         // attempted.
         this.trackEventMethod = this.target.getClass().getMethod("trackEvent", String.class, String.class, String.class, Long.class);
         this.trackTimingMethod = this.target.getClass().getMethod("trackTiming", String.class, long.class, String.class, String.class);
         this.trackViewMethod = this.target.getClass().getMethod("trackView", String.class);
      }
      catch (NoSuchMethodException e)
      {
         Log.error("NoSuchMethodException:  " + this.target.getClass() + ": " + e.getMessage());
      }
      
      if (target instanceof Context)
      {
         this.context = (Context)target;
      }
   }
      
   public void trackEvent(String category, String action, String label, Long value)
   {
      if (this.target != null)
      {
         try
         {
            // Only the two checked reflection exceptions are caught. InvocationTargetException
            // wraps whatever the target method threw, and unchecked exceptions from invoke reach
            // the caller.
            this.trackEventMethod.invoke(this.target, category, action, label, value);
         }
         catch(InvocationTargetException e)
         {
            Log.error("InvocationTargetException trying to trackEvent on " + this.target.getClass() + ": " + e.getMessage());
         }
         catch(IllegalAccessException e)
         {
            Log.error("IllegalAccessException trying to trackEvent on " + this.target.getClass() + ": " + e.getMessage());
         }
      }
   }
   
   public void trackTiming(String category, long interval, String name, String label)
   {
      if (this.target != null)
      {
         try
         {
            // The primitive interval is boxed for invoke and then unboxed to match the target's
            // long parameter.
            this.trackTimingMethod.invoke(this.target, category, interval, name, label);
         }
         catch(InvocationTargetException e)
         {
            Log.error("InvocationTargetException trying to trackTiming on " + this.target.getClass() + ": " + e.getMessage());
         }
         catch(IllegalAccessException e)
         {
            Log.error("IllegalAccessException trying to trackTiming on " + this.target.getClass() + ": " + e.getMessage());
         }
      }
   }
   
   public void trackView(String screenName)
   {
      if (this.target != null)
      {
         try
         {
            this.trackViewMethod.invoke(this.target, screenName);
         }
         catch(InvocationTargetException e)
         {
            Log.error("InvocationTargetException trying to trackView on " + this.target.getClass() + ": " + e.getMessage());
         }
         catch(IllegalAccessException e)
         {
            Log.error("IllegalAccessException trying to trackView on " + this.target.getClass() + ": " + e.getMessage());
         }
      }
   }
}
