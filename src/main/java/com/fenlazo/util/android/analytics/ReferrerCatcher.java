package com.fenlazo.util.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.debug.Log;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * This class catches play store referrer information.
 */

public class ReferrerCatcher extends BroadcastReceiver
{
   /**
    * Package-level switch; while true, referrer broadcasts are logged and dropped.
    */
   static boolean disabled = false;

   @Override
   public void onReceive(Context context, Intent intent) 
   {
      if (disabled)
      {
         Log.info("analytics is disabled, ignore INSTALL_REFERRER");
      }

      else
      {
         Bundle extras = intent.getExtras();
         // Without extras nothing is tracked. The tracker context is set before the tracker is
         // used, the same broadcast is then handed to CampaignTrackingReceiver, and only after that
         // is the referrer string, which may be null, sent as a view.
         if (extras != null)
         {
            String referrer = extras.getString("referrer");
            EasyTracker.getInstance().setContext(FenlaZoApplication.getContext());
            EasyTracker.getInstance().getTracker().c(true);

            CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
            receiver.onReceive(context, intent);

            EasyTracker.getInstance().getTracker().trackView(referrer);
         }
      }
   }
}
