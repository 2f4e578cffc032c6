/*
 * Holds one ApiTask per kind of window change. Each task calls FinderApi.getConnection() in
 * performRequest and delivers a window or an id in a RESULT_OK response. Hours picked in the UI
 * become a TimeWindow through toTimeWindow when a task is constructed. The toggle task writes the
 * new lock state into the window object it was given, and toggleWindow is the one method that
 * starts a task itself; the other factories return unstarted tasks.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.List;
import java.util.Map;

/**
 * Adds, changes, locks and removes a child's activity windows (school hours, night hours and
 * custom locks).
 */
public class ActivityWindowManager {

    /** Flips the window's lock; delivers the window with its new state. */
    public class ToggleWindowApiTask extends ApiTask<Void, Void, ActivityWindowBase> {

        private final ActivityWindowBase window;

        ToggleWindowApiTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback, ActivityWindowBase window) {
            super(callback);
            this.window = window;
        }

        @Override
        protected final ApiTaskResponse<ActivityWindowBase> performRequest() throws Exception {
            // The new state is computed from the local object: a window held as unlocked sends
            // locked=true.
            boolean locked = !window.isLocked();
            FinderApi.getConnection().setActivityWindowLock(window.getId(), locked);
            // The local window changes only after the server call returns; if
            // setActivityWindowLock throws, the window keeps its old state.
            window.setLocked(locked);
            return new ApiTaskResponse<ActivityWindowBase>(ResultCode.RESULT_OK, window);
        }
    }

    /** Creates a window for the child; delivers the new window. */
    public class AddWindowApiTask extends ApiTask<Void, Void, ActivityWindowBase> {

        private final long childId;
        private final String name;
        private final TimeWindow timeWindow;

        public AddWindowApiTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback, long childId, String name,
                List<Weekday> days, int startHour, int endHour, int startMinute, int endMinute) {
            super(callback);
            this.childId = childId;
            this.name = name;
            // Converted once at construction; the task keeps no raw hours.
            this.timeWindow = toTimeWindow(days, startHour, endHour, startMinute, endMinute);
        }

        @Override
        protected final ApiTaskResponse<ActivityWindowBase> performRequest() throws Exception {
            ActivityWindowBase window = FinderApi.getConnection().addActivityWindow(childId, name, timeWindow);
            return new ApiTaskResponse<ActivityWindowBase>(ResultCode.RESULT_OK, window);
        }
    }

    /**
     * Changes the name and hours of windows; delivers the last window changed. Made either for one
     * window from its hours, or for several windows (by child id) from their own settings.
     */
    public class UpdateWindowApiTask extends ApiTask<Void, Void, ActivityWindowBase> {

        private final long childId;
        private final long windowId;
        private final String name;
        private final TimeWindow timeWindow;
        /**
         * Null selects single-window mode; non-null selects batch mode, where the other fields are
         * not read.
         */
        private final Map<Long, ActivityWindowBase> windows;

        public UpdateWindowApiTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback, long childId,
                long windowId, String name, List<Weekday> days, int startHour, int endHour, int startMinute,
                int endMinute) {
            super(callback);
            this.childId = childId;
            this.windowId = windowId;
            this.name = name;
            this.timeWindow = toTimeWindow(days, startHour, endHour, startMinute, endMinute);
            this.windows = null;
        }

        public UpdateWindowApiTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback,
                Map<Long, ActivityWindowBase> windows) {
            super(callback);
            // Placeholder values only; performRequest reads none of them when windows is set.
            this.childId = -1;
            this.windowId = -1;
            this.name = null;
            this.timeWindow = null;
            this.windows = windows;
        }

        @Override
        protected final ApiTaskResponse<ActivityWindowBase> performRequest() throws Exception {
            ActivityWindowBase updated = null;
            if (windows == null) {
                updated = FinderApi.getConnection().updateActivityWindow(childId, windowId, name, timeWindow);
            } else {
                // Each entry is its own request, sent in the map's iteration order; a failure
                // partway through leaves the earlier windows already changed on the server.
                for (Map.Entry<Long, ActivityWindowBase> entry : windows.entrySet()) {
                    ActivityWindowBase window = entry.getValue();
                    updated = FinderApi.getConnection().updateActivityWindow(entry.getKey(), window.getId(),
                            window.getName(), (TimeWindow) window.getTimeWindow());
                }
            }
            // Only the last server result is delivered; an empty map delivers null.
            return new ApiTaskResponse<ActivityWindowBase>(ResultCode.RESULT_OK, updated);
        }
    }

    /** Sets every given window's lock as the window holds it (null entries are skipped); delivers the last one. */
    public class SetWindowsApiTask extends ApiTask<Void, Void, ActivityWindowBase> {

        private final Map<Long, ActivityWindowBase> windows;

        SetWindowsApiTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback,
                Map<Long, ActivityWindowBase> windows) {
            super(callback);
            this.windows = windows;
        }

        @Override
        protected final ApiTaskResponse<ActivityWindowBase> performRequest() throws Exception {
            ActivityWindowBase last = null;
            for (ActivityWindowBase window : windows.values()) {
                // The lock state is sent as each window holds it, not flipped; the map keys are
                // not sent.
                if (window != null) {
                    FinderApi.getConnection().setActivityWindowLock(window.getId(), window.isLocked());
                    last = window;
                }
            }
            // Null when the map is empty or holds only null values.
            return new ApiTaskResponse<ActivityWindowBase>(ResultCode.RESULT_OK, last);
        }
    }

    /** Deletes a custom window; delivers its id. */
    public class RemoveWindowApiTask extends ApiTask<Void, Void, Long> {

        private final long windowId;

        public RemoveWindowApiTask(Callback<ApiTaskResponse<Long>> callback, long windowId) {
            super(callback);
            this.windowId = windowId;
        }

        @Override
        protected final ApiTaskResponse<Long> performRequest() throws Exception {
            // Deleted through the custom lock call, and the id is echoed back as the data.
            FinderApi.getConnection().deleteCustomLock(windowId);
            return new ApiTaskResponse<Long>(ResultCode.RESULT_OK, Long.valueOf(windowId));
        }
    }

    /** The lock toggle task, unstarted. */
    public ToggleWindowApiTask createToggleTask(Callback<ApiTaskResponse<ActivityWindowBase>> callback,
            ActivityWindowBase window) {
        return new ToggleWindowApiTask(callback, window);
    }

    /** Starts flipping the window's lock. */
    public void toggleWindow(Callback<ApiTaskResponse<ActivityWindowBase>> callback, ActivityWindowBase window) {
        // Starts at once; use createToggleTask to get an unstarted task.
        createToggleTask(callback, window).start();
    }

    /** The task locking the windows, unstarted. */
    public SetWindowsApiTask setActivityWindows(Callback<ApiTaskResponse<ActivityWindowBase>> callback,
            Map<Long, ActivityWindowBase> windows) {
        return new SetWindowsApiTask(callback, windows);
    }

    /** Hours to a time window; an end at or before the start runs past midnight. */
    static TimeWindow toTimeWindow(List<Weekday> days, int startHour, int endHour, int startMinute,
            int endMinute) {
        // Times are minutes since midnight, and the length wraps modulo one day, so an end before
        // the start crosses midnight. Example: 22:00 to 06:30 gives start 1320 and length (390 -
        // 1320 + 1440) % 1440 = 510 minutes.
        int start = startHour * 60 + startMinute;
        int length = (endHour * 60 + endMinute - start + 24 * 60) % (24 * 60);
        // An end equal to the start gives 0 after the modulo and is read as a full day, not an
        // empty window; for example, 08:00 to 08:00 gives 1440.
        if (length == 0) {
            length = 24 * 60;
        }
        // The end hours are not passed on, only the start and the length.
        return new TimeWindow(days, startHour, startMinute, length);
    }
}
