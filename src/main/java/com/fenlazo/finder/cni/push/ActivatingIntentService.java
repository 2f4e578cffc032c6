/*
 * Runs the activation check for children whose companion app is being set up. Callers add a child
 * with addActivatingChild and set an alarm with scheduleActivationCheck. Each alarm starts this
 * service, and onHandleIntent, on the IntentService worker thread, checks every activating child,
 * decides its new state, sets alarms again for children still waiting and saves the reduced map.
 * clearActivating drops a child without changing its state.
 */
package com.fenlazo.finder.cni.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.util.Iterator;
import java.util.Map;

/**
 * Watches the children whose companion app is being set up. The data store keeps each activating
 * child with the time activation started. A check reloads the lines: a child whose companion app
 * now reports in becomes activated, one still waiting after ACTIVATION_TIMEOUT_MS becomes timed out,
 * and the others get another check after ACTIVATION_CHECK_INTERVAL_MS.
 */
public class ActivatingIntentService extends IntentService {

    public ActivatingIntentService() {
        super("ActivatingIntentService");
    }

    /**
     * Check the activating children now.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, ActivatingIntentService.class));
    }

    /**
     * Note the child as activating from now on.
     */
    public static void addActivatingChild(long assetId) {
        DataStore s = CNIApplication.getDataStore();
        Map<Long, String> activating = s.getActivatingAssetIds();
        // Putting an id that is already present overwrites its start time, so adding a child again
        // restarts its timeout.
        activating.put(assetId, String.valueOf(System.currentTimeMillis()));
        s.saveActivatingAssetIds(activating);
    }

    /**
     * Stop watching the child.
     */
    public static void clearActivating(long assetId) {
        DataStore s = CNIApplication.getDataStore();
        Map<Long, String> activating = s.getActivatingAssetIds();
        activating.remove(assetId);
        s.saveActivatingAssetIds(activating);
    }

    /**
     * Check the activating children once ACTIVATION_CHECK_INTERVAL_MS has passed. One alarm is kept
     * per child, so scheduling again moves it.
     */
    public static void scheduleActivationCheck(long assetId) {
        Context context = FenlaZoApplication.getContext();
        // The intent is the same for every child, so the request code, which is the asset id cast
        // to int, is what tells the children's PendingIntents apart; FLAG_UPDATE_CURRENT reuses a
        // matching one.
        PendingIntent operation = PendingIntent.getService(context, (int) assetId,
                new Intent(context, ActivatingIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with a matching PendingIntent replaces the earlier alarm. Every alarm
        // runs the check for all activating children, not only this one.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + Conf.getLong("ACTIVATION_CHECK_INTERVAL_MS"), operation);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DataStore s = CNIApplication.getDataStore();
        Map<Long, String> activating = s.getActivatingAssetIds();
        // Returning here sets no alarm, so checks stop until scheduleActivationCheck is called
        // again.
        if (activating.isEmpty() || !FinderApi.getInstance().isSuccessfullyLoggedIn()) {
            return;
        }

        try {
            ChildStateController.initialize(this);
        } catch (Exception e) {
            // Try again at the next check.
            Log.error("checking activation failed", e);
            // Every child still in the map gets a new alarm; the map itself is left unchanged so
            // the next check retries them all.
            for (long assetId : activating.keySet()) {
                scheduleActivationCheck(assetId);
            }
            return;
        }

        long now = System.currentTimeMillis();
        long timeout = Conf.getLong("ACTIVATION_TIMEOUT_MS");
        // Removing through the iterator lets entries leave the map during the loop; the map is
        // saved once, after the loop.
        Iterator<Map.Entry<Long, String>> it = activating.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, String> entry = it.next();
            long assetId = entry.getKey();
            ChildProfile profile = ChildStateController.getChildProfile(this, assetId);
            if (profile == null) {
                // The line left the account.
                it.remove();
                continue;
            }

            ChildState state;
            if (profile.isSparkleActivated()) {
                state = ChildState.STATE_ACTIVATED;
            } else if (now - Long.parseLong(entry.getValue()) >= timeout) {
                state = ChildState.STATE_ACTIVATING_TIMEOUT;
            } else {
                // The child is still waiting: its entry stays in the map and it gets a fresh
                // alarm.
                scheduleActivationCheck(assetId);
                continue;
            }
            // The child leaves the map before its state changes, so later checks no longer look at
            // it.
            it.remove();
            ChildStateController.setChildState(profile, state);
            ChildStateController.saveChildState(this, assetId);
            ChildStateController.notifyChildChanged(this, assetId);
        }
        // Stores this pass's removals; children still waiting keep their original start times.
        s.saveActivatingAssetIds(activating);
    }
}
