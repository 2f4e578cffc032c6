package com.optimizely;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.optimizely.Audiences.DimensionsEvaluatorFactory;
import com.optimizely.Audiences.OptimizelyAttributesManager;
import com.optimizely.Audiences.OptimizelyAudiencesManager;
import com.optimizely.CodeBlocks.OptimizelyCodeBlocks;
import com.optimizely.Core.OptimizelyBucketing;
import com.optimizely.Core.OptimizelyData;
import com.optimizely.Core.OptimizelyData$2;
import com.optimizely.Core.OptimizelyLifecycleCallbacks;
import com.optimizely.Core.OptimizelyLoader;
import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.LogAndEvent.Data.OptimizelyEvent;
import com.optimizely.LogAndEvent.OptimizelyDataStore;
import com.optimizely.LogAndEvent.OptimizelyEventsManager;
import com.optimizely.LogAndEvent.OptimizelyLogManager;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager;
import com.optimizely.LogAndEvent.Result;
import com.optimizely.Network.LoggingInterceptor;
import com.optimizely.Network.OptimizelyDownloader;
import com.optimizely.Network.OptimizelyNetworkResult;
import com.optimizely.Network.OptimizelyPreRunActions;
import com.optimizely.Variable.LiveVariable;
import com.optimizely.Variable.OptimizelyVariables;
import com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler;
import com.optimizely.integration.IntegrationEventsDispatcher;
import com.optimizely.integration.OptimizelyClassLoaderTask;
import com.optimizely.integration.OptimizelyEventListener;
import com.optimizely.integration.OptimizelyExperimentData;
import com.optimizely.integration.PluginRegistry;
import com.optimizely.utils.OptimizelyLogBuffer;
import com.optimizely.utils.OptimizelySDKVerifier;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;
import com.optimizely.utils.VersionResolver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class Optimizely {
    private static Logger logger = Logger.getLogger("Optimizely Logging");
    private static boolean exceptionHandlerEnabled = true;

    private static boolean robolectricChecked = false;
    private static boolean robolectricDetected = false;

    // Application Information
    @Nullable public Application application;
    public Context context;
    String projectId;
    public String apiToken;
    boolean verboseLogging;

    public enum OptimizelyStartState { NOT_STARTED, STARTING, STARTED, STOPPED, RESTARTING }

    // Network
    public OkHttpClient httpClient;
    public OptimizelyDownloader downloader;

    // Plugin Modules
    @Nullable EditorModule editorModule = null;
    @Nullable ViewModule viewModule = null;

    // Plugin Features
    public OptimizelyCodeBlocks codeBlocks;
    public OptimizelyVariables variables;

    // Integrations
    public IntegrationEventsDispatcher eventsDispatcher;
    public PluginRegistry pluginRegistry;

    // Core Data and Flow Managers
    public OptimizelyData data;
    private OptimizelyBucketing bucketing;
    @Nullable OptimizelyDataStore dataStore;
    public OptimizelyEventsManager eventsManager;
    @NonNull public OptimizelyTimeSeriesEventsManager timeSeriesEventsManager;
    OptimizelyLogManager logManager;
    @Nullable OptimizelySegmentsManager segmentsManager = null;
    @Nullable OptimizelyAttributesManager attributesManager = null;
    public OptimizelyAudiencesManager audiencesManager;

    // Editor and Build state
    public boolean downloadEnabled = true;
    /**
     * 120000 ms is a two-minute data file refresh interval.
     */
    private long refreshIntervalMillis = 120000;
    public int pollIntervalMillis = 2000;
    public boolean previewEnabled = true;
    public boolean startRequested = false;
    private boolean editPending = false;
    public boolean dispatchEnabled = true;
    private boolean eventsEnabled = true;
    private boolean preRunCheckPassed = false;
    private boolean setupDone = false;
    private boolean editorInitFlag = true;
    public OptimizelyRunningMode runningMode = OptimizelyRunningMode.NORMAL;
    public OptimizelyStartState startState = OptimizelyStartState.NOT_STARTED;

    @Nullable String userId;
    private Handler timerHandler;
    @Nullable private LoggingInterceptor loggingInterceptor;
    @Nullable Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    // Logging Buffer
    @Nullable OptimizelyLogBuffer logBuffer;

    // Singleton
    @Nullable static Optimizely instance;

    // Constructor
    Optimizely() {
        // Bucketing is created first because data takes it as a constructor argument.
        bucketing = new OptimizelyBucketing(this);
        data = new OptimizelyData(this, bucketing);
        codeBlocks = new OptimizelyCodeBlocks(this);
        variables = new OptimizelyVariables(this);
        eventsDispatcher = new IntegrationEventsDispatcher(this);
        pluginRegistry = new PluginRegistry(this);
    }

    // Singleton instance
    @NonNull
    static synchronized Optimizely getInstance() {
        // Only the creation of the instance is synchronized. The instance fields themselves are
        // read and written without a lock.
        if (instance == null) { instance = new Optimizely(); }
        return instance;
    }

    /**
     * @return
     *      Returns the current running mode of the SDK.
     */
    public static OptimizelyRunningMode getRunningMode() {
        return getInstance().runningMode;
    }

    /**
     * @return
     *      Returns the start state of the current instance we are running.
     */
    @NonNull
    public static OptimizelyStartState getStartState() {
        return getInstance().startState;
    }

    ////// -------- START SDK
    /**
     * Call this method to start up the Optimizely. This should be done only once.
     *
     * The results of the data file load determine whether the SDK will be started or not.
     *
     * @param token Optimizely API Token
     * @param application Application
     */
    public static void startOptimizely(String token, Application application) {
        final Optimizely optimizely = getInstance();
        // The application and context are stored before the API check, so they are set even when
        // start is refused.
        optimizely.application = application;
        optimizely.context = application;

        if (!isApiSupported()) {
            Log.e("Optimizely Logging", "Not initializing OptimizelySDK as this Android API Version is not supported.");
            return;
        }

        // Starting only proceeds from NOT_STARTED or RESTARTING, so repeated calls while STARTING,
        // STARTED or STOPPED return without doing anything.
        if (optimizely.startState != OptimizelyStartState.NOT_STARTED && optimizely.startState != OptimizelyStartState.RESTARTING) {
            return;
        }

        // Basic token validation
        boolean isValidToken = true;
        String[] tokenArgs = token.split("~");
        // The token must split on "~" into exactly two parts, and the second part becomes the
        // project ID: "abc~123" gives project ID "123". "abc" and "a~b~c" are rejected, and so is
        // "abc~", because split drops trailing empty strings and leaves one part.
        if (tokenArgs.length != 2) {
            optimizely.logInfo("Optimizely Logging", "Invalid Optimizely API Token");
            isValidToken = false;
        }
        
        if (isValidToken) {
            // Update with validated arguments.
            optimizely.apiToken = token;
            optimizely.projectId = tokenArgs[1];

            OptimizelyStorageFactory.getStorage(optimizely.context).putBoolean("com.optimizely.VERBOSE_LOGGING", optimizely.verboseLogging);
            OptimizelyStorageFactory.getStorage(optimizely.context).putString("com.optimizely.PROJECT_ID", optimizely.projectId);
        }
        else {
            return;
        }

        // Load the view and editor modules on the background executor and wait for them.
        if (optimizely.startState != OptimizelyStartState.RESTARTING) {
            OptimizelyClassLoaderTask viewClassLoaderTask = new OptimizelyClassLoaderTask(optimizely);
            viewClassLoaderTask.loadViewModule = true;
            AsyncTask<Void, Void, Void> viewModuleFuture = viewClassLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.getExecutor());
            try {
                // get() blocks the calling thread until the module finishes loading. If loading
                // fails, that is only logged, viewModule stays null, and start carries on without
                // it.
                viewModuleFuture.get();
            } catch (InterruptedException e) {
                optimizely.log(false, "Optimizely Logging", "Unable to load view module");
            } catch (ExecutionException e) {
                optimizely.log(false, "Optimizely Logging", "Unable to load view module");
            }
            // Bucketing and data get the view module before anything uses them. The editor module
            // is wired in below before its start().
            if (optimizely.viewModule != null) {
                optimizely.bucketing.viewModule = optimizely.viewModule;
                optimizely.data.viewModule = optimizely.viewModule;
            }

            OptimizelyClassLoaderTask editorClassLoaderTask = new OptimizelyClassLoaderTask(optimizely);
            editorClassLoaderTask.loadEditorModule = true;
            AsyncTask<Void, Void, Void> editorModuleFuture = editorClassLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.getExecutor());
            try {
                editorModuleFuture.get();
            } catch (InterruptedException e) {
                optimizely.log(false, "Optimizely Logging", "Unable to load editor module");
            } catch (ExecutionException e) {
                optimizely.log(false, "Optimizely Logging", "Unable to load editor module");
            }
            if (optimizely.editorModule != null) {
                // Assign modules
                optimizely.codeBlocks.editorModule = optimizely.editorModule;
                optimizely.variables.editorModule = optimizely.editorModule;
                optimizely.bucketing.editorModule = optimizely.editorModule;
                optimizely.editorModule.start();
            }

            if ((optimizely.editorModule != null) && (optimizely.viewModule != null)) {
                optimizely.viewModule.setEditorModule(optimizely.editorModule);
                optimizely.editorModule.setViewModule(optimizely.viewModule);
            }

            // A client that is already set is kept. The logging interceptor is then added on a
            // copy of it, and the network-dump flag is stored.
            if (optimizely.httpClient == null) {
                optimizely.httpClient = new OkHttpClient.Builder()
                        .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                        .build();
            }

            if (optimizely.loggingInterceptor != null) {
                OptimizelyStorageFactory.getStorage(optimizely.context).putBoolean("com.optimizely.DUMP_NETWORK", true);
                optimizely.httpClient = optimizely.httpClient.newBuilder()
                        .addInterceptor(optimizely.loggingInterceptor)
                        .build();
            }

            // The time series, events and log managers all share this one data store, so it has to
            // exist before they are built.
            optimizely.dataStore = new OptimizelyDataStore(optimizely);
            optimizely.downloader = new OptimizelyDownloader(optimizely);
            optimizely.timeSeriesEventsManager = new OptimizelyTimeSeriesEventsManager(optimizely, optimizely.dataStore);
            optimizely.eventsManager = new OptimizelyEventsManager(optimizely, optimizely.dataStore);
            optimizely.logManager = new OptimizelyLogManager(optimizely, optimizely.dataStore);

            if (optimizely.editorModule != null) {
                optimizely.editorModule.initialize(optimizely.editorInitFlag);
            }
            if (optimizely.viewModule != null) {
                optimizely.viewModule.initialize(optimizely.httpClient);
            }

            // This replaces any attributes manager that getAttributesManager created earlier.
            optimizely.attributesManager = new OptimizelyAttributesManager(optimizely, OptimizelyStorageFactory.getStorage(optimizely.context), optimizely.getSegmentsManager());
            optimizely.audiencesManager = new OptimizelyAudiencesManager(optimizely, new DimensionsEvaluatorFactory(optimizely));

            // Add custom exception handler
            if (exceptionHandlerEnabled) {
                OptimizelyUncaughtExceptionHandler.install(optimizely);
            }
        }

        if (optimizely.runningMode == OptimizelyRunningMode.PREVIEW) {
            if (optimizely.editorModule != null) {
                optimizely.editorModule.replayPreviewSettings();
            }
        }

        // Short-circuit when restarting.
        if (optimizely.startState == OptimizelyStartState.RESTARTING) {
            optimizely.data.refresh();
            if (optimizely.runningMode == OptimizelyRunningMode.EDIT) {

                if (optimizely.editorModule != null) {
                    optimizely.editorModule.setupEditMode();
                }
            } else if (optimizely.runningMode == OptimizelyRunningMode.PREVIEW) {

                if (optimizely.editorModule != null) {
                    optimizely.editorModule.setupPreviewMode();
                }
            }
            optimizely.startState = OptimizelyStartState.STARTED;
            return;
        }
        else {
            // The state is set to STARTING before callbacks are registered, so isRunning() is
            // already true for anything they trigger.
            optimizely.startState = OptimizelyStartState.STARTING;
        }

        // Register the lifecycle callbacks so they can be removed again when stopping.
        optimizely.lifecycleCallbacks = new OptimizelyLifecycleCallbacks(optimizely, optimizely.editorModule, optimizely.viewModule);
        application.registerActivityLifecycleCallbacks(optimizely.lifecycleCallbacks);

        // Verify the project Id and SDK version unless running in a test environment.
        if (!OptimizelyUtils.isTestEnvironment(application)) {
            OptimizelySDKVerifier.verify(optimizely.getProjectId(), Build.getSdkVersion(), optimizely);
        }

        // When an editor module is present, edit and preview mode skip everything in the else
        // branch: plugin loading, user ID reset, refresh scheduling, the pre-run check and the
        // data file download. In that case startState stays STARTING.
        if (optimizely.runningMode == OptimizelyRunningMode.EDIT && optimizely.editorModule != null) {
            optimizely.editorModule.setupEditMode();
        } else {
            if (optimizely.runningMode == OptimizelyRunningMode.PREVIEW && optimizely.editorModule != null) {
                optimizely.editorModule.setupPreviewMode();
            } else {
                OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(optimizely);
                classLoaderTask.loadPlugins = true;
                classLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.getExecutor());
            }

            // Reset the stored user ID when requested.
            Optimizely currentOptimizely = getInstance();
            if (currentOptimizely.data.userState.shouldResetUserId()) {
                currentOptimizely.userId = null;
                OptimizelyStorageFactory.getStorage(optimizely.context).remove("OptimizelyUserId");
            }

            optimizely.scheduleRefresh();

            // Pre-run Check
            final Long startTime = System.currentTimeMillis();
            if (!optimizely.preRunCheckPassed) {
                if (!OptimizelyPreRunActions.checkActionEndpoint(optimizely)) {
                    optimizely.log(false, "Optimizely Logging", "Start was cancelled by action endpoint check");
                    // stop() marks the SDK STOPPED and clears pending refreshes. Returning here
                    // also skips scheduling the I/O service at the end of this method.
                    optimizely.stop();
                    optimizely.eventsDispatcher.dispatchStartFailed("Optimizely start was cancelled by the kill switch");
                    return;
                }
            }

            VersionResolver versionResolver = new VersionResolver(optimizely);
            if (OptimizelyUtils.isDisabledForVersion(optimizely, versionResolver)) {
                // Setting the state back to NOT_STARTED lets a later startOptimizely call pass the
                // state guard again.
                optimizely.startState = OptimizelyStartState.NOT_STARTED;
                optimizely.log(true, "Optimizely Logging", "Optimizely is disabled for this version on this device because of a crash.");
                return;
            }

            // Load data file and register delegate to take actions upon finishing.
            final OptimizelyRunningMode runningMode = OptimizelyRunningMode.PREVIEW;
            final Result<Void> downloadResult = new Result<>();
            OptimizelyData optimizelyData = optimizely.data;
            optimizelyData.loader = new OptimizelyLoader(optimizelyData.optimizely);
            OptimizelyLoader loader = optimizelyData.loader;
            // The callback completes downloadResult, which onFailure below waits on.
            OptimizelyData$2 loadCallback = new OptimizelyData$2(optimizelyData, downloadResult);
            if (loader.loaderTask == null) {
                loader.loaderTask = loader.new LoaderTask(loadCallback);
                OptimizelyLoader.LoaderTask loaderTask = loader.loaderTask;
                loaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.getExecutor());
                try {
                    // The local load runs to completion before the download starts. An interrupt
                    // or a failure inside the task is reported to the callback as an unsuccessful
                    // load, so downloadResult is still completed.
                    loaderTask.get();
                } catch (InterruptedException e) {
                    loader.optimizely.log(true, OptimizelyLoader.LOG_TAG, "Loader tasked interrupted before finishing.");
                    loaderTask.callback.onLoadFinished(false);
                } catch (ExecutionException e) {
                    loader.optimizely.logInfo(OptimizelyLoader.LOG_TAG, "Loader task interrupted with %s", e.getMessage());
                    loaderTask.callback.onLoadFinished(false);
                }
            } else {
                loader.optimizely.logInfo(OptimizelyLoader.LOG_TAG, "Loading data file already in progress; Skipping this load request.");
            }

            optimizely.data.downloadDataFile(downloadResult, new OptimizelyNetworkResult() {

                @Override
                public void onSuccess(Object result) {
                    if (optimizely.runningMode == OptimizelyRunningMode.NORMAL) {
                        optimizely.timeSeriesEventsManager.recordDuration(OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric.WAIT_FOR_DATA_FILE, System.currentTimeMillis() - startTime);
                    }
                    optimizely.onStartResult(true);
                }

                @Override
                public void onFailure(int errorCode) {
                    downloadResult.get();
                    // The start still counts as successful when the download fails, as long as the
                    // earlier local load succeeded, except for error code 3585, which always
                    // counts as a failed start. Waiting on downloadResult first makes sure the
                    // local load's outcome is known before it is read.
                    optimizely.onStartResult(downloadResult.success && errorCode != 3585);
                }
            }, true);
        }

        // Always start the OptlyIoService.
        optimizely.context.startService(OptlyIoService.scheduleIntent(optimizely.context));

        optimizely.log(false, "Optimizely Logging", "Scheduled Optly I/O service");
    }

    ////// -------- STOP SDK
    @TargetApi(14)
    public final void stop() {
        startState = OptimizelyStartState.STOPPED;
        if (application != null) {
            // Unregistering requires the application that registered the callbacks.
            // removeCallbacksAndMessages(null) drops every pending refresh.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (timerHandler != null) {
            // Removes any callbacks and messages from the handler.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    ////// -------- DisableVerboseLogging
    /**
     * Disables the verbose logging in the SDK.
     */
    public static void disableVerboseLogging() {
        getInstance().verboseLogging = false;
    }

    ////// -------- GetExperimentData
    /**
     * This method can be used in order to access the data of all active experiments
     * that are not disabled.
     * @return Returns a dictionary of OptimizelyExperimentData keyed by experiment
     */
    @NonNull
    public static Map<String,OptimizelyExperimentData> getExperimentData() {
        Map<String,OptimizelyExperimentData> dict = new HashMap<String,OptimizelyExperimentData>();

        Optimizely optimizely = Optimizely.getInstance();
        OptimizelyData data = optimizely.data;
        if (data != null) {
            Map<String,OptimizelyExperiment> experimentSet = data.experiments;
            Iterator<String> it = experimentSet.keySet().iterator();
            while(it.hasNext()){
                String keyName = it.next();
                OptimizelyExperiment experiment = experimentSet.get(keyName);
                if (experiment != null) {
                    OptimizelyExperimentData experimentData = IntegrationEventsDispatcher.toExperimentData(data, experiment);
                    // Only active experiments whose state is not disabled are returned.
                    if (experimentData.active) {
                        if (!experimentData.state.equals("optimizelyExperimentDataStateDisabled")) {
                            dict.put(keyName, experimentData);
                        }
                    }
                }
            }
        }

        return dict;
    }

    ////// -------- SetOverride
    /**
     * Set the Optimizely variation directly via code. Only applies before the SDK is started.
     *
     * @param variationId    the variation to force
     * @param experimentId   the experiment to override
     */
    public static void setOverride(String variationId, String experimentId) {
        // Overrides are accepted only in NORMAL or PREVIEW mode, and only before start or during a
        // restart. Otherwise the call does nothing. Each experiment keeps a single override, and a
        // later call replaces it.
        if (getInstance().runningMode == OptimizelyRunningMode.NORMAL || getInstance().runningMode == OptimizelyRunningMode.PREVIEW) {
            if (getInstance().startState == OptimizelyStartState.NOT_STARTED || getInstance().startState == OptimizelyStartState.RESTARTING) {
                getInstance().data.userState.variationOverrides.put(experimentId, variationId);
            }
        }
    }

    ////// -------- GetVariable
    /**
     * Returns a Optimizely Live Variable for the provided key.
     *
     * @param key String - the key for the desired optimizely variable
     * @param defaultTo String - the default value of the variable
     * @return LiveVariable
     *      The live variable for the given key.
     */
    @NonNull
    public static LiveVariable<String> getVariable(@NonNull String key, @NonNull String defaultTo) {
        return getInstance().variables.getLiveVariable(key, defaultTo, String.class);
    }

    ////// -------- TrackEvent
    /**
     * Tracks a custom event with Optimizely. The event is only recorded when it is attached to a goal.
     *
     * @param eventName the name of the event to track
     */
    public static void trackEvent(@Nullable String eventName) {

        if (eventName == null) { return; }

        Optimizely optimizely = Optimizely.getInstance();
        // In edit mode the event is sent to the editor even when the SDK is not running.
        if (optimizely.isEditMode().booleanValue() && optimizely.editorModule != null) {
            JsonObject change = new JsonObject();
            change.addProperty("action", "trackEvent");
            change.addProperty("description", eventName);
            optimizely.editorModule.sendObjectImmediate(change);
        }

        Intent intent = null;
        if (optimizely.isRunning() && optimizely.eventsManager != null) {
            OptimizelyEventsManager eventsManager = optimizely.eventsManager;
            OptimizelyGoal goal = eventsManager.findGoal(eventName, OptimizelyEventsManager.OptimizelyEventType.CUSTOM_EVENT);
            if (eventName != null && goal != null) {
                // In EDIT mode a matching goal is only logged. No event is created or queued for
                // sending.
                if (getInstance().runningMode == OptimizelyRunningMode.EDIT) {
                    eventsManager.optimizely.logGoal("OptimizelyEventsManager", "Custom event triggered with description %1$s", eventName);
                } else if (goal.getId() != null) {
                    OptimizelyEvent event = new OptimizelyEvent(eventsManager.optimizely, Long.toString(goal.getId().longValue()), eventName);
                    eventsManager.optimizely.logGoal("OptimizelyEventsManager", "Custom event conversion with description %1$s", eventName);
                    eventsManager.optimizely.eventsDispatcher.dispatchGoalTriggered(String.format("Custom Event: %s", eventName), event.getExperimentData());
                    intent = OptlyIoService.eventIntent(eventsManager.optimizely.context, event.toJsonString());
                } else {
                    eventsManager.optimizely.logInfo("OptimizelyEventsManager",
                            "Warning: a custom event has been fired (%1$s) but is not attached to any experiments. In order to track this event, make sure that there is an experiment that will track it as a goal.",
                            eventName);
                }
            }
        } else {
            optimizely.log(true, "Optimizely Logging", "Warning! Optimizely.trackEvent called before" +
                    "Optimizely.startOptimizely. This event will not be tracked.");
        }

        // if there was an event we need to start up the Events Service
        if (intent != null) {
            getInstance().context.startService(intent);
        }

        // Background services start only when an event was queued, and never in a test
        // environment.
        if (intent != null) {
            if (!OptimizelyUtils.isTestEnvironment(optimizely.context)) {
                Optimizely.startBackgroundServices();
            }
        }
    }

    ////// -------- SetAttribute
    /**
     * Optimizely relies on user attributes to target experiments based on audience conditions.
     * A null value removes the attribute.
     *
     * @param key the name of the user attribute to set
     * @param value the value of the user attribute to set
     */
    public static void setAttribute(@NonNull String key, @Nullable String value) {
        Optimizely optimizely = Optimizely.getInstance();

        if (optimizely.data != null) {
            // A null value removes the key instead of storing null.
            if (value != null) {
                optimizely.data.attributes.put(key, value);
            } else {
                optimizely.data.attributes.remove(key);
            }
        }
    }

    ////// -------- RefreshDataFile
    /**
     * Refreshes the Optimizely data.
     */
    public static void refreshDataFile() {
        Optimizely optimizely = getInstance();
        if (optimizely.data != null) {
            optimizely.data.refresh();
        }
    }

    ////// -------- AddEventListener
    /**
     * Registers a listener for Optimizely events. A listener added after the SDK has started
     * without error is notified of the start right away.
     *
     * @param listener the listener to register
     */
    public static void addEventListener(@NonNull OptimizelyEventListener listener) {
        IntegrationEventsDispatcher eventsDispatcher = Optimizely.getInstance().eventsDispatcher;
        synchronized (eventsDispatcher.listeners) {
            // Drop cleared entries and check whether this listener is already registered.
            Iterator<OptimizelyEventListener> iterator = eventsDispatcher.listeners.iterator();
            boolean hasListener = false;
            // This loop drops null entries, and it also notes whether this same listener is
            // already registered. The new listener is added only when it is not yet in the list,
            // so the same listener is not added twice.
            while (iterator.hasNext()) {
                OptimizelyEventListener registered = iterator.next();
                if (registered != null) {
                    if (registered == listener) { hasListener = true; }
                    continue;
                }
                iterator.remove();
            }
            if (!hasListener) {
                eventsDispatcher.listeners.add(listener);
                // A listener that registers after a successful start would otherwise never hear
                // onStarted. It is called while the listeners lock is held.
                if (eventsDispatcher.started && eventsDispatcher.startFailure == null) {
                    listener.onStarted();
                }
            }
        }
    }


    ////// -------- TrackViewGoal
    /**
     * Track a View Goal Event. Requires the view module.
     *
     * @param description this is a name for this goal in the results UI
     */
    public static void trackViewGoal(@Nullable String description) {
        // Check for attached viewModule
        Optimizely optimizely = Optimizely.getInstance();

        if (!Optimizely.getInstance().startState.equals(OptimizelyStartState.STARTED)) {
            optimizely.log(false, "Optimizely Logging", "Trying to track view goal before starting optimizely.");
        } else if (optimizely.viewModule != null) {
            optimizely.viewModule.trackViewGoal(description);
        } else {
            optimizely.log(false, "Optimizely Logging", "Are you using selective modules? Tried to track View goal" +
                    " without editor and view modules included.");
        }
    }

    /// -------- StartServices
    /**
     * Starts the background I/O services. The events service is only started in normal mode
     * once the events manager exists.
     */
    public static void startBackgroundServices() {
        Optimizely optimizely = getInstance();
        Context serviceContext = optimizely.context;
        if (serviceContext != null) {
            // Ensure services are started.
            serviceContext.startService(OptlyIoService.flushLogsIntent(serviceContext));
            serviceContext.startService(OptlyIoService.flushMetricsIntent(serviceContext));
            // The events flush needs NORMAL mode and an existing events manager. Logs and metrics
            // are flushed in every mode.
            if (getInstance().runningMode == OptimizelyRunningMode.NORMAL && optimizely.eventsManager != null) {
                serviceContext.startService(OptlyIoService.flushEventsIntent(serviceContext));
            }
        }
    }

    ////// -------- IsRobolectric
    private static boolean isRobolectric() {
        // The class lookup happens once and is cached. Passing false loads the class without
        // initializing it.
        if  (robolectricChecked) {
            return robolectricDetected;
        } else {
            try {
                Class.forName("org.robolectric.Robolectric", false, ClassLoader.getSystemClassLoader());
                robolectricDetected = true;
            } catch (ClassNotFoundException e) {
                robolectricDetected = false;
            }
            robolectricChecked = true;
        }
        return robolectricDetected;
    }

    ////// -------- IsStartRequested
    /**
     * This method will tell you whether or not the start request was made yet.
     */
    public static boolean isStartRequested() {
        return getInstance().startRequested;
    }

    ////// -------- SetStartRequested
    /**
     * This method will set the start requested flag. If the start
     * was previously false and this start request is true then it
     * will schedule a refresh on the data file.
     */
    public static void setStartRequested(boolean requested) {
        Optimizely optimizely = getInstance();
        // Only a change from false to true schedules a refresh, so repeated requests do not stack
        // timers.
        if (!optimizely.startRequested && requested) {
            optimizely.scheduleRefresh();
        }
        optimizely.startRequested = requested;
    }

    ////// -------- UserID
    /**
     * Return the user ID to use for targeting or bucketing. The stored PPID is preferred;
     * otherwise the installation-specific generated ID is used.
     *
     * @param context Context
     * @return User Identifier or NULL if no Context is provided.
     */
    @NonNull
    public static String getUserId(@NonNull Context context) {
        String userId = null;

        Optimizely optimizely = Optimizely.getInstance();
        // A null context gets logged and null is returned, even though the method is annotated
        // @NonNull.
        if (context == null) {
            optimizely.log(true, "User ID", "Context can't be null.");
        }
        else {
            // After the first lookup the ID is cached in memory. A PPID stored later is not picked
            // up until userId is cleared, as happens on a user ID reset during start.
            if (optimizely.userId != null) {
                userId = optimizely.userId;
            }
            else {

                // Load PPID first and if null, the default (installation-specific) user ID.
                userId = optimizely.loadPpid(context);
                if (userId == null) { userId = optimizely.loadUserId(context); }

                optimizely.userId = userId;
            }
        }

        return userId;
    }

    ////// -------- Logging Methods

    /**
     * Logs and stores errors.
     *
     * @param isDebug Flag passed on to the log manager
     * @param logTag Log Tag
     * @param errorCode Error code
     * @param logMessage Log Message
     * @param objects Objects to be logged
     */
    public void log(final boolean isDebug,
                    @NonNull String logTag,
                    @NonNull String errorCode,
                    @NonNull String logMessage,
                    @NonNull Object ... objects) {

        // The error is stored and counted only while the SDK is running. It is always passed to
        // the plain log below as debug, so when it is printed it goes to the error log.
        String logMsg = String.format("[%1$s] %2$s", logTag, String.format(logMessage, objects));

        if (isRunning()) {
            if (logManager != null) {
                Intent serviceIntent = logManager.storeLog(errorCode, logMsg, isDebug);
                if (serviceIntent != null) { context.startService(serviceIntent); }
            }
            // The error metric is recorded only in NORMAL mode, and it relies on
            // timeSeriesEventsManager, which start creates.
            if (runningMode == OptimizelyRunningMode.NORMAL) {
                Intent serviceIntent = timeSeriesEventsManager.recordMetric(OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric.ERROR_OCCURRED);
                if (serviceIntent != null) { context.startService(serviceIntent); }
            }
        }

        log(true, logTag, "(ERROR) " + logMessage, objects);
    }

    public void logGoal(@NonNull String logTag,
                        @NonNull String formatString,
                        @NonNull Object ... objects) {

        String statement = String.format(formatString, objects);
        if (logBuffer != null) {
            // Ring buffer of the last 100 goal logs.
            OptimizelyLogBuffer buffer = logBuffer;
            String entry = String.format("[%s] %s", logTag, statement);
            buffer.goalLock.writeLock().lock();
            buffer.goalLogs[buffer.goalIndex] = new OptimizelyLogBuffer.OptlyLog(OptimizelyLogBuffer.OptlyLog.LogType.GOAL, entry,
                    System.currentTimeMillis());
            // The index wraps at 100, so after slot 99 the next goal overwrites slot 0, the oldest
            // entry. The write lock covers both the slot and the index update.
            buffer.goalIndex = (buffer.goalIndex + 1) % 100;
            buffer.goalLock.writeLock().unlock();
        }

        log(false, logTag, formatString, objects);
    }

    /**
     * Logs information only.
     *
     * @param logTag      Log tag
     * @param logMessage  Log message
     * @param objects     Objects
     */
    public void logInfo(@NonNull String logTag,
                        @NonNull String logMessage,
                        @NonNull Object ... objects) {

        log(false, logTag, logMessage, objects);
    }

    public void log(final boolean isDebug,
                    @NonNull String logTag,
                    @NonNull String logMessage,
                    @NonNull Object ... objects) {
        
        // Nothing is printed or buffered unless verbose logging is on or the SDK is in PREVIEW
        // mode.
        if (verboseLogging || Optimizely.getInstance().runningMode == OptimizelyRunningMode.PREVIEW) {
            String logMsg = String.format("[%1$s] %2$s", logTag, String.format(logMessage, objects));

            if (isDebug) {
                Log.e("Optimizely Logging", logMsg);
                if (isRobolectric()) {
                    logger.log(Level.SEVERE, logMsg);
                }
                if (logBuffer != null) {
                    // Ring buffer of the last 100 error logs.
                    OptimizelyLogBuffer buffer = logBuffer;
                    buffer.errorLock.writeLock().lock();
                    buffer.errorLogs[buffer.errorIndex] = new OptimizelyLogBuffer.OptlyLog(OptimizelyLogBuffer.OptlyLog.LogType.ERROR, logMsg,
                            System.currentTimeMillis());
                    // The error buffer wraps at 100 in the same way as the goal buffer, and it
                    // only holds errors that were actually printed.
                    buffer.errorIndex = (buffer.errorIndex + 1) % 100;
                    buffer.errorLock.writeLock().unlock();
                }
            } else {
                Log.d("Optimizely Logging", logMsg);
                if (isRobolectric()) {
                   logger.log(Level.INFO, logMsg);
                }
            }
        }
    }

    ////// --- PRIVATE METHODS

    final void onStartResult(boolean started) {
        // Loading is cleared before the result is acted on, whichever way it goes.
        data.loading = false;

        if (started) {
            // update the running status
            OptimizelyData optimizelyData = data;
            // Any running experiment, running variation or running plugin is enough to finish
            // starting. With none, the SDK reports a failed start, but startState is left
            // unchanged.
            boolean thereAreRunningExperiments = !optimizelyData.runningExperiments.isEmpty() || !optimizelyData.runningVariations.isEmpty() ||
                    optimizelyData.optimizely.pluginRegistry.hasRunningPlugins();

            // There are some experiments, so we can simply log a success
            if (thereAreRunningExperiments) {
                startState = OptimizelyStartState.STARTED;

                // Log success using the version number.
                logInfo("Optimizely Logging", "Optimizely SDK version " + Build.getSdkVersion() + " started");
                logInfo("Optimizely Logging", String.format("Running in %s mode.", runningMode));

                if (!verboseLogging) { logInfo("Optimizely Logging", "Set verboseLogging(true) to see debug output"); }

                if (runningMode == OptimizelyRunningMode.NORMAL) {
                    Intent serviceIntent = timeSeriesEventsManager.recordMetric(OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric.START_SUCCESS);
                    if (serviceIntent != null) { context.startService(serviceIntent); }
                }

                eventsDispatcher.dispatchStarted();

                // Start all the plugins
                pluginRegistry.initializePlugins();
                pluginRegistry.startPlugins();
            } else {
                if (runningMode == OptimizelyRunningMode.NORMAL) {
                    Intent serviceIntent = timeSeriesEventsManager.recordMetric(OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric.NO_RUNNING_EXP);
                    if (serviceIntent != null) { context.startService(serviceIntent); }
                }

                logInfo("Optimizely Logging", "Optimizely is not starting because there are no running experiments.");
                eventsDispatcher.dispatchStartFailed("Optimizely is not starting because there are no running experiments.");

                if (!verboseLogging) { logVerboseHint(); }
            }
        } else {
            // We did not get a data file, so stop optimizely
            if (runningMode == OptimizelyRunningMode.NORMAL) {
                Intent serviceIntent = timeSeriesEventsManager.recordMetric(OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric.START_FAILED);
                if (serviceIntent != null) { context.startService(serviceIntent); }
            }

            // Notify user.
            log(true, "Optimizely Logging", "Optimizely failed to start because it could not download the data file.");
            eventsDispatcher.dispatchStartFailed("Optimizely failed to start because it could not download the data file.");

            if (!verboseLogging) { logVerboseHint(); }

            // After a failed start, one more download is requested with no callback before
            // stopping. stop() then clears any pending refresh timer.
            data.downloadDataFile(null, null, false);
            stop();
        }
    }

    private void logVerboseHint() {
        log(true, "Optimizely Logging", "Set verboseLogging(true) to see debug output");
    }

    private static boolean isApiSupported() {
        try {
            // SDK 14 is the first level with Application activity lifecycle callbacks, which start
            // and stop register and remove.
            return android.os.Build.VERSION.SDK_INT >= 14;
        } catch (Exception e) {
            return false;
        }
    }

    ////// -------- RefreshScheduleRefresh
    private void scheduleRefresh() {
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        // A zero or negative interval, or a STOPPED SDK, means no refresh gets scheduled. new
        // Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one.
        if (refreshIntervalMillis > 0 && !Optimizely.getInstance().startState.equals(OptimizelyStartState.STOPPED)) {
            timerHandler.postDelayed(new Runnable() {
                public void run() {
                    // The download runs only in NORMAL mode. The runnable reposts itself only
                    // while a start is requested, so otherwise it runs once. Clearing the handler
                    // first leaves at most one refresh pending.
                    if (getRunningMode() == OptimizelyRunningMode.NORMAL) {
                        log(false, "Optimizely Network Timer", "Downloading data file from CDN");
                        data.downloadDataFile(null, null, false);

                        if (isStartRequested()) {
                            timerHandler.removeCallbacksAndMessages(null);
                            timerHandler.postDelayed(this, refreshIntervalMillis);
                        }
                    }
                }
            }, refreshIntervalMillis);
        }
    }

    /**
     * GetProjectId
     *
     * @return the current project id, or an empty string when not initialized
     */
    @NonNull
    public final String getProjectId() {
        String projectId = this.projectId;
        // An uninitialized project ID is reported and returned as an empty string rather than
        // null.
        if (projectId == null) {
            log(true, "Optimizely Logging", "Tried to access project ID while Optimizely was " +
                    "not initialized. Returning dummy id");
            projectId = "";
        }
        return projectId;
    }

    @Nullable
    public final String loadPpid(Context context) {
        String userId = null;
        if (context == null) {
            log(true, "PPID", "Context can't be null.");
        } else {
            OptimizelyStorage preferences = OptimizelyStorageFactory.getStorage(context);
            userId = preferences.getString("OptimizelyPPID", null);
        }
        return userId;
    }

    @Nullable
    public final String loadUserId(Context context) {
        String userId = null;
        if (context == null) {
            log(true, "User ID", "Context can't be null.");
        }
        else {
            OptimizelyStorage preferences = OptimizelyStorageFactory.getStorage(context);
            userId = preferences.getString("OptimizelyUserId", null);
            // A random UUID is generated once and persisted, so the same ID is returned across
            // launches until the stored value is removed.
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.putString("OptimizelyUserId", userId);
            }
        }
        return userId;
    }

    /**
     * @param context
     *      Used to persist attributes using Optimizely storage
     * @return
     *      Returns a valid instance of the Optimizely Attributes manager. Creating one if it is missing.
     */
    @NonNull
    public final OptimizelyAttributesManager getAttributesManager(@NonNull Context context) {
        // The manager is created lazily with storage from the given context, and it shares the
        // single segments manager.
        if (attributesManager == null) {
            attributesManager = new OptimizelyAttributesManager(this, OptimizelyStorageFactory.getStorage(context), getSegmentsManager());
        }
        return attributesManager;
    }

    /**
     * Returns the segments manager instance. If no instance existed, one is created.
     *
     * @return OptimizelySegmentsManager
     */
    @NonNull
    private OptimizelySegmentsManager getSegmentsManager() {
        if (segmentsManager == null) {
            segmentsManager = new OptimizelySegmentsManager(this);
        }
        return segmentsManager;
    }

    /**
     * @return
     *      Returns whether or not the SDK is in Edit Mode.
     */
    @NonNull
    public final Boolean isEditMode() {
        return (runningMode == OptimizelyRunningMode.EDIT);
    }

    /**
     * EditPending
     *
     * @return true if an edit is pending and not running in a test environment.
     */
    public final boolean isEditPending() {
        // Pending edits are never reported in a test environment.
        return (editPending && !OptimizelyUtils.isTestEnvironment(context));
    }

    public static void clearEditPending() {
        Optimizely.getInstance().editPending = false;
    }

    public final boolean isRunning() {
        // STARTING and RESTARTING count as running, as well as STARTED.
        return startState != OptimizelyStartState.NOT_STARTED && startState != OptimizelyStartState.STOPPED;
    }
}
