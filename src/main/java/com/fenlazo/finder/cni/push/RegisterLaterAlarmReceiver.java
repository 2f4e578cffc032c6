/*
 * Handles one reminder alarm for a single asset id read from the intent. It looks up that child's
 * profile and either cancels the alarm, when the child is already activated, or posts a
 * notification naming the child. The asset id, cast to int, serves both as the PendingIntent
 * request code and as the notification id. Each asset therefore keeps its own reminder and its own
 * tap target.
 */
package com.fenlazo.finder.cni.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.activation.RegisterLater;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

/**
 * Receives the daily alarm that RegisterLater schedules for one asset and shows the reminder to put
 * the companion app on that child's phone. Tapping it opens the child's activation page. Once the
 * child is activated the alarm is cancelled instead.
 */
public class RegisterLaterAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long assetId = IntentFactory.getAssetId(intent);

        ChildProfile profile = ChildStateController.getChildProfile(context, assetId);
        // A missing profile is not treated as activated, so the reminder still shows, using the
        // generic name.
        if (profile != null && profile.getState() == ChildState.STATE_ACTIVATED) {
            RegisterLater.cancelAlarm(assetId, context);
            return;
        }

        // The lines may not be loaded when the alarm wakes the app, so the name can fall back.
        String yourKid = context.getString(R.string.your_kid);
        String name = profile != null ? profile.getDisplayName(yourKid) : yourKid;

        Intent i = IntentFactory.createNavigationIntent(assetId);
        i = IntentFactory.putItemType(i, MenuItemType.ITEM_TYPE.ACTIVATE);
        // FLAG_UPDATE_CURRENT with the per-asset request code makes a repeat alarm refresh the
        // extras of the existing PendingIntent instead of keeping stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) assetId, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.activation_indicator_10)
                .setContentTitle(context.getString(R.string.register_later_notification_title))
                .setContentText(context.getString(R.string.register_later_notification_text,
                        context.getString(R.string.sparkle_client_product_name), name))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        // One notification per asset: a later reminder replaces an unread one.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) assetId, notification);
    }
}
