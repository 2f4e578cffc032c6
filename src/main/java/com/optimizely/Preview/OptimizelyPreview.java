/*
 * Switches the SDK between preview, edit and normal running modes, and stores preview settings as
 * one JSON string. Each mode switch updates the shared Optimizely object's start state and running
 * mode, reports the change through its events dispatcher, and then asks AppRestarter to relaunch
 * the app. Settings written by savePreviewSettings are read back as a map by parsePreviewSettings.
 * The preview experiments screen is opened from whichever activity the view module reports in the
 * foreground.
 */
package com.optimizely.Preview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.OptimizelyRunningMode;
import com.optimizely.PreviewExpsActivity;
import com.optimizely.ViewModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyPreview {

    /**
     * Storage backing the preview settings.
     */
    @NonNull
    public final OptimizelyStorage storage;

    final boolean enabled;

    @NonNull
    private final Optimizely optimizely;

    @Nullable
    public PendingIntent restartIntent;

    @NonNull
    private final OptimizelyEditorModule editorModule;

    /**
     * May be null; openPreviewExperiments then does nothing.
     */
    @Nullable
    ViewModule viewModule;

    private final AppRestarter appRestarter;

    public OptimizelyPreview(@NonNull Optimizely optimizely, @NonNull OptimizelyEditorModule
            editorModule, @Nullable ViewModule viewModule, boolean enabled) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.viewModule = viewModule;
        storage = OptimizelyStorageFactory.getStorage(optimizely.context);
        // The class's simple name becomes the log tag AppRestarter uses when it cannot get the
        // AlarmManager.
        appRestarter = new AppRestarter(optimizely, editorModule, OptimizelyPreview.class.getSimpleName());
        this.enabled = enabled;
    }

    /**
     * Activates preview mode and stops editing if edit mode was running, then restarts the app.
     */
    public final void startPreviewMode() {

        // Edit mode is torn down before the mode change so that its state is cleared before the
        // restart is requested; the other modes need no teardown.
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            editorModule.tearDownEditMode();
        }
        // The fields are set and the change is dispatched before restart is called. Restart only
        // posts its work to a Handler, so this method returns before any process kill or relaunch
        // happens.
        optimizely.startState = Optimizely.OptimizelyStartState.RESTARTING;
        optimizely.runningMode = OptimizelyRunningMode.PREVIEW;
        optimizely.eventsDispatcher.dispatchRunningModeChanged(Optimizely.getRunningMode(), OptimizelyRunningMode.PREVIEW);
        appRestarter.restart();
    }

    /**
     * Activates visual editing mode if running and not already editing, then restarts the app.
     */
    public final void startEditMode() {
        // Nothing happens unless Optimizely is running and not already editing, so repeated calls
        // do not trigger repeated restarts.
        if(optimizely.isRunning()) {
            if(!optimizely.isEditMode()) {
                optimizely.startState = Optimizely.OptimizelyStartState.RESTARTING;
                optimizely.runningMode = OptimizelyRunningMode.EDIT;
                optimizely.eventsDispatcher.dispatchRunningModeChanged(Optimizely.getRunningMode(), OptimizelyRunningMode.EDIT);
                appRestarter.restart();
            }
        }
    }

    /**
     * Stops preview or editing modes and turns normal mode on, then restarts the app.
     */
    public final void startNormalMode() {
        // Same order as startPreviewMode: tear down edit mode, mark the start state as restarting,
        // set the mode, dispatch, then restart.
        if (Optimizely.getRunningMode() == OptimizelyRunningMode.EDIT) {
            editorModule.tearDownEditMode();
        }

        optimizely.startState = Optimizely.OptimizelyStartState.RESTARTING;
        optimizely.runningMode = OptimizelyRunningMode.NORMAL;
        optimizely.eventsDispatcher.dispatchRunningModeChanged(Optimizely.getRunningMode(), OptimizelyRunningMode.NORMAL);
        appRestarter.restart();
    }

    /**
     * Persistently stores preview settings from the map as JSON. Returns false if a setting can't be stored.
     */
    public final boolean savePreviewSettings(Map<String, String> settings) {
        // All entries go into one JSONObject and are written as a single string; an empty map
        // stores "{}".
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                optimizely.logInfo(PreviewExpsActivity.class.getSimpleName(), "Unable to preview exp: %s var: %s", entry.getKey(), entry.getValue());
                return false;
            }
        }
        // parsePreviewSettings reverses this encoding; for example, a map of exp to var is stored
        // as {"exp":"var"}.
        storage.putString("com.optimizely.PREVIEW_SETTINGS", json.toString());

        return true;
    }

    /**
     * Opens the experiment preview screen from the foreground activity.
     */
    public final void openPreviewExperiments() {
        Activity activity = null;
        if (viewModule != null) {
            activity = viewModule.getForegroundActivity();
        }
        // No activity is started when there is no view module or no foreground activity.
        if (activity != null) {
            activity.startActivity(new Intent(activity, PreviewExpsActivity.class));
        }
    }

    /**
     * Rebuilds the map that savePreviewSettings wrote; for example, {"a":"1"} yields a map of a to
     * 1. getString turns non-string values into their string form.
     */
    @NonNull
    public static Map<String, String> parsePreviewSettings(String rawSettings) {
        try {
            JSONObject json = new JSONObject(rawSettings);
            Iterator<String> keys = json.keys();
            Map<String, String> settings = new HashMap<>(json.length());
            while (keys.hasNext()) {
                String key = keys.next();
                settings.put(key, json.getString(key));
            }
            return settings;
        } catch (JSONException ignored) {
            return new HashMap<>();
        }
    }
}
