/*
 * Applies onboarding settings for children to the server and copies accepted changes into
 * ChildStateController's cached profiles. loadChildren answers at once. setDataLimits and
 * setNightRestrictions each start a background ApiTask whose InteractorCallback reports to the
 * caller's Listener. The task fields act as busy flags: a request made while its task field is set
 * fails immediately. reset() clears every field after an error or cancel(). Night restrictions may
 * need two requests, an update of changed windows followed by a set of all windows.
 */
package com.fenlazo.finder.cni.onboarding.interactor;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.ActivityWindowManager;
import com.fenlazo.finder.cni.api.LimitsManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.DataLimitUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnboardingInteractorImpl implements OnboardingInteractor {

    private final LimitsManager limitsManager = new LimitsManager();

    final ActivityWindowManager windowManager = new ActivityWindowManager();

    /**
     * Non-null while a bulk data-limit request is outstanding; setDataLimits refuses another
     * request until success or reset() clears it.
     */
    LimitsManager.SetBulkLimitsApiTask setLimitsTask;

    InteractorCallback<Void> limitsCallback;

    /**
     * Shared by both steps of the night flow: it first holds the update task, then the set task
     * started from windowCallback.
     */
    ApiTask<Void, Void, ActivityWindowBase> windowsTask;

    /**
     * Handles the final set-windows response and writes the windows into the cached profiles.
     */
    InteractorCallback<ActivityWindowBase> nightCallback;

    /**
     * Handles the optional update step and, on success, chains to the set-windows request.
     */
    private InteractorCallback<ActivityWindowBase> windowCallback;

    @Override
    public final void loadChildren(Listener listener) {
        if (listener != null) {
            List<ChildProfile> children = ChildStateController.getChildren();
            Collections.sort(children, new ChildNumberComparator());
            listener.onChildrenLoaded(children);
        }
    }

    @Override
    public final void setDataLimits(Map<ChildProfile, Double> limits, Listener listener) {

        // Rejects a null listener, an empty map or a request already in flight. Only a non-null
        // listener hears the failure, reported as the generic failed result.
        if (listener == null || limits.size() == 0 || setLimitsTask != null) {
            if (listener != null) {
                fail(listener);
            }
            return;
        }

        Map<Long, LimitBase> limitMap = new HashMap<>();

        for (Map.Entry<ChildProfile, Double> entry : limits.entrySet()) {
            // Each value is a size in gigabytes, converted to bytes for the request.
            final long limitInBytes = DataLimitUtil.gigabytesToBytes(entry.getValue());
            // The child's existing DATA limit object is changed in place. Only a child without one
            // gets a new Limit of type DATA.
            final LimitBase baseLimit = entry.getKey().getLimit(LimitType.DATA);

            LimitBase newLimit = baseLimit;
            if (baseLimit == null) {
                newLimit = new Limit();
                newLimit.setLimitType(LimitType.DATA);
            }
            newLimit.setLimit(limitInBytes);
            // Every limit sent is enabled, whatever its earlier state.
            newLimit.setEnabled(true);
            // Keyed by asset id, so two profiles sharing an id leave only the later limit in the
            // map.
            limitMap.put(entry.getKey().getAssetId(), newLimit);
        }

        final Listener callbackListener = listener;

        limitsCallback = new InteractorCallback<Void>(listener) {

            @Override
            public void onSuccess(ApiTaskResponse<Void> response) {
                // Logged for every server response, OK or not, together with its result code.
                Trackers.OnboardingWifiRemindersSetTracker tracker = AmplitudeTrackerFactory.getInstance()
                                       .getOnboardingWifiRemindersSetTracker();
                tracker.resultCode = response.resultCode;
                tracker.track();

                if (response.resultCode == ResultCode.RESULT_OK) {
                    // Only on RESULT_OK is the cache touched. For each child, the new limit
                    // replaces an equal element (by equals()) in the profile's limit list, or is
                    // appended when none matches. The list is then stored back, which also covers
                    // a profile that had no list.
                    for (Map.Entry<Long, LimitBase> entry : limitMap.entrySet()) {
                        List<LimitBase> limits = ChildStateController.getChildProfiles()
                                                                     .get(entry.getKey()).getLimits();
                        if (limits == null) {
                            limits = new ArrayList<>();
                        }
                        int index = limits.indexOf(entry.getValue());
                        if (index < 0) {
                            limits.add(entry.getValue());
                        } else {
                            limits.set(index, entry.getValue());
                        }
                        ChildStateController.getChildProfiles().get(entry.getKey()).setLimits(limits);
                    }
                    // The fields are cleared only after the listener returns, so a setDataLimits
                    // call made inside onSuccess still sees the task set and fails.
                    callbackListener.onSuccess();
                    setLimitsTask = null;
                    limitsCallback = null;
                    return;
                }

                // A non-OK code resets all state and reports that code's message resource.
                handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                Trackers.OnboardingWifiRemindersSetTracker tracker = AmplitudeTrackerFactory.getInstance()
                                       .getOnboardingWifiRemindersSetTracker();
                // An exception is converted to a result code for the tracker; the base handler
                // then resets and reports.
                tracker.resultCode = ResultConverter.toResultCode(e);
                tracker.track();
                super.onError(e);
            }
        };

        setLimitsTask = limitsManager.setBulkLimits(limitMap, limitsCallback);

        setLimitsTask.start(new Void[0]);
    }

    @Override
    public final void setNightRestrictions(List<ChildProfile> children, Listener l) {

        // Same guards as setDataLimits, checked against windowsTask.
        if (l == null || children.size() == 0 || windowsTask != null) {
            if (l != null) {
                fail(l);
            }
            return;
        }

        Map<Long, ActivityWindowBase> windows = new HashMap<>();
        Map<Long, ActivityWindowBase> updates = new HashMap<>();

        for (ChildProfile child : children) {

            ActivityWindowBase night = child.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);
            Long id = child.getAssetId();

            // A window needs updating only if it exists and is not 22:00 for 480 minutes on every
            // day. Null days count as every day. The two containsAll checks compare the day sets
            // regardless of order. For example, a window starting at hour 21 is updated, while one
            // starting at 22 for 480 minutes with null days is left alone.
            if (night != null && !(night.getTimeWindow().startTime.hour == 22
                && night.getTimeWindow().durationMinutes == 480
                && (night.getTimeWindow().days == null
                || (Weekday.ALL_DAYS.containsAll(night.getTimeWindow().days)
                && night.getTimeWindow().days.containsAll(Weekday.ALL_DAYS))))) {

                // Starting at 22:00, 480 minutes (8 hours) runs to 06:00 the next day.
                TimeWindow w = new TimeWindow(Weekday.ALL_DAYS, 22L, 0L, 480L); //10pm until 6am, every day

                // The cached window object itself is changed here, before the server has answered.
                night.setDays(Weekday.ALL_DAYS);
                night.setTimeWindow(w);

                updates.put(id, night);
            }
            // Every child is entered, including one with no night window, whose value is then
            // null.
            windows.put(child.getAssetId(), night);
        }

        nightCallback = new InteractorCallback<ActivityWindowBase>(l) {
            @Override
            public void onSuccess(ApiTaskResponse<ActivityWindowBase> response) {
                // Logged for every response of the final request.
                Trackers.OnboardingNightRestrictionsSetTracker tracker = AmplitudeTrackerFactory.getInstance()
                                       .getOnboardingNightRestrictionsSetTracker();
                tracker.resultCode = response.resultCode;
                tracker.track();
                if (response.resultCode == ResultCode.RESULT_OK) {
                    // On OK, each window is written back to the cached profile for its asset id.
                    for (Map.Entry<Long, ActivityWindowBase> entry : windows.entrySet()) {
                        ChildStateController.
                            getChildProfiles().get(entry.getKey())
                            .setActivityWindow(entry.getValue());
                    }
                    l.onSuccess();
                    windowsTask = null;
                    return;
                }

                handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                Trackers.OnboardingNightRestrictionsSetTracker tracker = AmplitudeTrackerFactory.getInstance()
                                       .getOnboardingNightRestrictionsSetTracker();
                tracker.resultCode = ResultConverter.toResultCode(e);
                tracker.track();
                super.onError(e);
            }
        };

        windowCallback = new InteractorCallback<ActivityWindowBase>(l) {
            @Override
            public void onSuccess(ApiTaskResponse<ActivityWindowBase> response) {
                if (response.resultCode == ResultCode.RESULT_OK) {
                    // The update succeeded, so the second request sends the full windows map.
                    // windowsTask now points to this new task, which keeps the busy flag set
                    // across both requests.
                    windowsTask = windowManager.setActivityWindows(nightCallback, windows);
                    windowsTask.start(new Void[0]);
                    return;
                }

                // A non-OK update ends the flow without a tracker event; at this step only
                // exceptions are tracked.
                handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                Trackers.OnboardingNightRestrictionsSetTracker tracker = AmplitudeTrackerFactory.getInstance()
                                       .getOnboardingNightRestrictionsSetTracker();
                tracker.resultCode = ResultConverter.toResultCode(e);
                tracker.track();
                super.onError(e);
            }
        };

        // The two-step path runs only when at least one window was changed. For example, three
        // children already at 22:00 for 480 minutes every day lead to a single set request.
        if (updates.size() > 0) {
            // Inner task class, created through the windowManager instance it belongs to.
            windowsTask = windowManager.new UpdateWindowApiTask(windowCallback, updates);
        } else {
            windowsTask = windowManager.setActivityWindows(nightCallback, windows);
        }

        windowsTask.start(new Void[0]);
    }

    @Override
    public final void cancel() {

        if (isRunning(setLimitsTask)) {
            setLimitsTask.cancel();
        }

        if (isRunning(windowsTask)) {
            windowsTask.cancel();
        }
        reset();
    }

    private static boolean isRunning(@Nullable ApiTask task) {
        // PENDING and RUNNING both count as running; a task that is finished or was cancelled does
        // not.
        return task != null
            && (task.getStatus() != AsyncTask.Status.FINISHED) && !task.isCancelled();
    }

    /**
     * Clears both request kinds at once, so an error in one flow also frees the other flow's busy
     * flag.
     */
    private void reset() {
        setLimitsTask = null;
        limitsCallback = null;
        windowsTask = null;
        windowCallback = null;
        nightCallback = null;
    }

    /**
     * Reports the message resource for the generic failed code after clearing all state.
     */
    private void fail(@NonNull Listener listener) {
        reset();
        listener.onError(ResultConverter.toMessageResource(ResultCode.RESULT_FAILED));
    }

    /**
     * A non-static inner class so that callbacks can call the enclosing reset() and reach its
     * fields. Subclasses decide what counts as success; onError and handleResponse are the shared
     * failure paths.
     */
    abstract class InteractorCallback<T> extends Callback<ApiTaskResponse<T>> {

        private Listener listener;

        public InteractorCallback(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Exception e) {
            // State is reset before the listener is notified, so onError may start a new request.
            reset();
            listener.onError(ResultConverter.toMessageResource(ResultConverter.toResultCode(e)));
        }

        /**
         * For non-OK results: the listener receives the message resource for the server's result
         * code.
         */
        protected final void handleResponse(ApiTaskResponse<T> response) {

            reset();
            listener.onError(ResultConverter.toMessageResource(response.resultCode));
        }

    }
}
