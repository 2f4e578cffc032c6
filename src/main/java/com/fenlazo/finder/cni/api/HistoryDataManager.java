/*
 * Runs a child's history queries as background tasks: one for a day's usage, one for activity
 * events and one for alerts. The manager captures the child's asset id once, from the profile
 * given to the constructor, and every inner task reads that shared value. Tasks must therefore be
 * created through a manager instance, and they always query the child that manager was built for.
 * daysAgo turns the usage task's calendar date into the day offset passed to the server call.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.Calendar;
import java.util.Date;

/**
 * The history queries of one child for HistoryDataAggregator: daily usage, activity events and
 * alerts.
 */
public class HistoryDataManager {

    /**
     * Copied at construction, so later changes to the profile's asset id do not reach tasks built
     * by this manager.
     */
    private final long assetId;

    public HistoryDataManager(ChildProfile profile) {
        this.assetId = profile.getAssetId();
    }

    /** Usage of the day of queryDate, split by the school and night windows. */
    public class UsageDataApiTask extends ApiTask<Void, Void, UsageViewModelBase> {

        private final ActivityWindowBase schedule;
        private final ActivityWindowBase mask;
        private final Date queryDate;

        public UsageDataApiTask(Callback<ApiTaskResponse<UsageViewModelBase>> callback, ActivityWindowBase schedule,
                ActivityWindowBase mask, Date queryDate) {
            super(callback);
            this.schedule = schedule;
            this.mask = mask;
            this.queryDate = queryDate;
        }

        @Override
        protected final ApiTaskResponse<UsageViewModelBase> performRequest() throws Exception {
            // Both windows must be ActivityWindow instances; any other ActivityWindowBase makes
            // the cast throw ClassCastException out of performRequest.
            UsageViewModelBase usage = FinderApi.getConnection().getDailyActivityStats(assetId,
                    (ActivityWindow) schedule, (ActivityWindow) mask, daysAgo(queryDate));
            return new ApiTaskResponse<UsageViewModelBase>(ResultCode.RESULT_OK, usage);
        }
    }

    /** Activity events between the dates, newest first, at most limit. */
    public class ActivityEventApiTask extends ApiTask<Void, Void, EventViewModelBase<ActivityEventData>> {

        private final Date startDate;
        private final Date endDate;
        private final int limit;

        public ActivityEventApiTask(Callback<ApiTaskResponse<EventViewModelBase<ActivityEventData>>> callback,
                Date startDate, Date endDate, int limit) {
            super(callback);
            this.startDate = startDate;
            this.endDate = endDate;
            this.limit = limit;
        }

        @Override
        protected final ApiTaskResponse<EventViewModelBase<ActivityEventData>> performRequest() throws Exception {
            EventViewModelBase<ActivityEventData> events =
                    FinderApi.getConnection().getActivityEvents(assetId, null, startDate, endDate, limit);
            return new ApiTaskResponse<EventViewModelBase<ActivityEventData>>(ResultCode.RESULT_OK, events);
        }
    }

    /** Alerts between the dates, newest first, at most limit. */
    public class AlertEventApiTask extends ApiTask<Void, Void, EventViewModelBase<AlertEventData>> {

        private final Date startDate;
        private final Date endDate;
        private final int limit;

        public AlertEventApiTask(Callback<ApiTaskResponse<EventViewModelBase<AlertEventData>>> callback,
                Date startDate, Date endDate, int limit) {
            super(callback);
            this.startDate = startDate;
            this.endDate = endDate;
            this.limit = limit;
        }

        @Override
        protected final ApiTaskResponse<EventViewModelBase<AlertEventData>> performRequest() throws Exception {
            EventViewModelBase<AlertEventData> events =
                    FinderApi.getConnection().getAlerts(assetId, null, startDate, endDate, limit);
            return new ApiTaskResponse<EventViewModelBase<AlertEventData>>(ResultCode.RESULT_OK, events);
        }
    }

    /** Whole days from the day of date to today (0 for today). */
    static int daysAgo(Date date) {
        // Steps a copy of date forward one calendar day at a time until it reaches today's year
        // and day of year, counting the steps, so the time of day plays no part. For example,
        // 23:30 yesterday takes one step and gives 1, and 31 December of last year checked on 1
        // January also gives 1, because the year comparison handles the rollover. A date of today
        // or later never enters the loop and gives 0. Both calendars use the default time zone, so
        // day boundaries follow the device setting.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int days = 0;
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            day.add(Calendar.DATE, 1);
            days++;
        }
        return days;
    }
}
