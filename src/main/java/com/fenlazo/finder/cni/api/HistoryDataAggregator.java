/*
 * Collects a child's usage, activity and alert history for date ranges by combining the local
 * DataStore, an in-memory per-day event cache and API tasks queued on one ApiTaskAggregator, and
 * reports the result to a HistoryDataListener. The aggregate methods fill the response from stored
 * data and queue HistoryDataManager tasks for the gaps, recording each task's range and limit in
 * pendingTasks, and fetch then starts the aggregator. When the aggregator succeeds,
 * aggregatorCallback merges each task's results into the caches and the DataStore, persists which
 * days are loaded at their start and end, and rebuilds the response for the saved ranges. It then
 * delivers the response as completed and calls reset. Because reset replaces the aggregator and
 * clears caches, ranges and pending tasks, the aggregate methods must run after the latest reset
 * and before fetch.
 */
package com.fenlazo.finder.cni.api;

import android.content.Context;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventData;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.DateUtil;
import com.fenlazo.finder.cni.util.HistoryDataType;
import com.fenlazo.util.android.FormatUtil;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries for usage, activity and alert history data, and returns results.
 * <p/>
 * The listener may first receive an incomplete response built from cached data, and then
 * the completed response once all queued queries have finished.
 */
public class HistoryDataAggregator {

    /**
     * Cached events newer than a day's newest event minus this many milliseconds are queried again
     * and replaced on merge; findCutoffIndex, mergeIntoCache and markLoadedDays all use it, and 0
     * makes findCutoffIndex return 0.
     */
    public static final int LAST_ORDERED_EVENT_OFFSET_MS =
            Conf.getInt("LAST_ORDERED_EVENT_OFFSET_MS");

    public static final int MAX_ACTIVITY_EVENTS =
            Conf.getInt("MAX_ACTIVITY_EVENTS");

    private long childId;
    private Context context;
    /**
     * Metadata of the tasks queued by each aggregate method, keyed by type; onSuccess walks it to
     * find each task's response by taskId. An entry for a type, even an empty list, makes fetch
     * start the aggregator.
     */
    private Map<HistoryDataType, List<DataTaskMetadata>> pendingTasks;
    /**
     * Activity events per day, keyed by DateUtil.formatDate of the day and newest first within a
     * day; filled from the DataStore by aggregateActivity, merged with API results by
     * applyActivityResults and read back for the completed response.
     */
    private Map<String, EventViewModelBase<ActivityEventData>> activityCache =
            new HashMap<String, EventViewModelBase<ActivityEventData>>();
    private Map<String, EventViewModelBase<AlertEventData>> alertCache =
            new HashMap<String, EventViewModelBase<AlertEventData>>();
    /**
     * True from a fetch that started the aggregator until the completed delivery; onSuccess
     * ignores results while it is false.
     */
    public boolean awaitingResults = false;
    /**
     * Runs every queued API task and reports through aggregatorCallback; reset replaces it, so
     * tasks queued before a reset never reach the new instance.
     */
    private ApiTaskAggregator taskAggregator;
    /**
     * Requested ranges, kept so onSuccess can rebuild the response after saving results; a null
     * pair skips that type in the rebuild.
     */
    private Date usageStart;
    private Date usageEnd;
    private Date activityStart;
    private Date activityEnd;
    private Date alertStart;
    private Date alertEnd;
    private HistoryDataListener listener;
    /**
     * Most events per type in the completed response when trimToLimit is set; reset sets both
     * limits to -1.
     */
    private int activityLimit;
    private int alertLimit;
    private HistoryDataManager dataManager;
    /**
     * Built by the aggregate methods from stored data and sent as the incomplete response by
     * fetch; onSuccess replaces it with a fresh instance before applying results.
     */
    private HistoryDataResponse response;

    /** If set, trims the activity and alert results to their limits. */
    public boolean trimToLimit = true;

    private Callback<ApiTaskAggregate> aggregatorCallback =
            new Callback<ApiTaskAggregate>() {
        // Runs once the aggregator reports success. Results are saved type by type first, and the
        // codes written by the apply methods land in the fresh response. Usage, activity and alert
        // are then read back from the DataStore and caches for the ranges still set, so the
        // completed response also holds data that was stored before the fetch.
        @Override
        public final void onSuccess(ApiTaskAggregate results) {
            if (awaitingResults) {
                response = new HistoryDataResponse();
                // A type whose apply method returns false keeps the failure code that method
                // wrote, or no code at all when applyUsageResults found the aggregator cancelled.
                for (HistoryDataType type : pendingTasks.keySet()) {
                    List<DataTaskMetadata> list = pendingTasks.get(type);
                    boolean success = false;
                    switch (type) {
                        case USAGE:
                            success = applyUsageResults(HistoryDataAggregator.this, results, list);
                            if (success) {
                                response.resultCodes.put(HistoryDataType.USAGE, ResultCode.RESULT_OK);
                            }
                            break;
                        case ACTIVITY:
                            success = applyActivityResults(HistoryDataAggregator.this, results, list);
                            if (success) {
                                response.resultCodes.put(HistoryDataType.ACTIVITY, ResultCode.RESULT_OK);
                            }
                            break;
                        case ALERT:
                            success = applyAlertResults(HistoryDataAggregator.this, results, list);
                            if (success) {
                                response.resultCodes.put(HistoryDataType.ALERT, ResultCode.RESULT_OK);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // apply the usage results
                if (usageStart != null && usageEnd != null) {
                    // Reads one stored usage entry per day, newest day first. Example: usageStart
                    // Mon 00:00 and usageEnd Wed 10:00 visit the ends of Wed, Tue and Mon; the end
                    // of Sun is before usageStart and stops the loop. reset keeps usageStart and
                    // usageEnd, so this rebuild also runs on later completions.
                    List<UsageViewModelBase> usageList = new ArrayList<UsageViewModelBase>();
                    Calendar cal = FormatUtil.getCalendar();
                    cal.setTime(DateUtil.getEndOfDay(usageEnd));
                    while (!cal.getTime().before(usageStart)) {
                        DataStore store = CNIApplication.getDataStore();
                        UsageViewModelBase usage = store.getUsageData(childId, cal.getTime());
                        usageList.add(usage);
                        cal.add(Calendar.DATE, -1);
                    }
                    response.usageList = usageList;
                }
                // apply the activity results
                if (activityStart != null && activityEnd != null) {
                    EventViewModelBase<ActivityEventData> activityEvents;
                    Calendar cal = FormatUtil.getCalendar();
                    activityEvents = new EventViewModel<ActivityEventData>();
                    cal.setTime(activityEnd);
                    // Steps back one day at a time from activityEnd at the same clock time and
                    // reads each day's cache entry; copyEventsInRange keeps only events within
                    // activityStart and activityEnd, so partial first and last days are cut.
                    while (cal.getTime().after(activityStart)) {
                        String dayKey = DateUtil.formatDate(cal.getTime());
                        EventViewModelBase<ActivityEventData> cached =
                                activityCache.get(dayKey);
                        copyEventsInRange(activityEvents, cached, activityStart, activityEnd);
                        cal.add(Calendar.DATE, -1);
                    }
                    // Every reset() sets trimToLimit back to true, so trimming happens unless a
                    // caller clears it after the last reset.
                    if (activityEvents.size() > activityLimit && trimToLimit) {
                        // subSet(0, limit) keeps the first entries, which are the newest because
                        // days are appended newest first.
                        activityEvents = activityEvents.subSet(0, activityLimit);
                    }
                    response.activityEvents = activityEvents;
                }
                // apply the alert results
                if (alertStart != null && alertEnd != null) {
                    EventViewModelBase<AlertEventData> alertEvents;
                    Calendar cal = FormatUtil.getCalendar();
                    alertEvents = new EventViewModel<AlertEventData>();
                    cal.setTime(alertEnd);
                    // Same day walk as for activity, over alertCache and the alert range.
                    while (cal.getTime().after(alertStart)) {
                        String dayKey = DateUtil.formatDate(cal.getTime());
                        EventViewModelBase<AlertEventData> events =
                                alertCache.get(dayKey);
                        copyEventsInRange(alertEvents, events, alertStart, alertEnd);
                        cal.add(Calendar.DATE, -1);
                    }
                    // Keeps the newest alertLimit alerts.
                    if (alertEvents.size() > alertLimit && trimToLimit) {
                        alertEvents = alertEvents.subSet(0, alertLimit);
                    }
                    response.alertEvents = alertEvents;
                }
                // reset runs after onData returns, so any range or task queued from inside onData
                // is cleared again.
                awaitingResults = false;
                listener.onData(response, true);
                reset();
            }
        }

        // Passes the aggregator's failure straight to the listener; the response, caches and
        // pending tasks are left as they are.
        @Override
        public final void onError(Exception exception) {
            listener.onError(exception);
        }
    };

    /**
     * Ends with reset(), so trimToLimit starts out true.
     */
    public HistoryDataAggregator(Context context, long childId, HistoryDataListener l) {
        this.context = context;
        this.childId = childId;
        // The profile feeds the HistoryDataManager that builds every API task for this child.
        ChildProfile profile = ChildStateController.getChildProfile(context, childId);
        this.dataManager = new HistoryDataManager(profile);
        this.listener = l;
        activityCache = new HashMap<String, EventViewModelBase<ActivityEventData>>();
        pendingTasks = new HashMap<HistoryDataType, List<DataTaskMetadata>>();
        response = new HistoryDataResponse();
        reset();
    }

    /**
     * Splits a list into one sublist per calendar day by cutting wherever the day key changes, so
     * events of a day must be adjacent; a day appearing in two separate runs keeps only its later
     * run. Example: events at 5th 10:00, 5th 08:00 and 4th 22:00 give the 5th as indices 0 to 2
     * and the 4th as 2 to 3. Null or empty input yields an empty map.
     */
    private static <E extends Enum<E>, T extends EventData<E>> Map<String, EventViewModelBase<T>> groupByDay(
             EventViewModelBase<T> events) {
        Map<String, EventViewModelBase<T>> result = new HashMap<String, EventViewModelBase<T>>();
        if (events != null && events.size() != 0) {
            String dayKey = null;
            int startIndex = 0;
            for (int i = 0; i < events.size(); i++) {
                T event = events.get(i);
                // The first event only opens the first run; each later key change closes the run
                // before it.
                if (dayKey == null) {
                    dayKey = DateUtil.formatDate(event.getDate());
                } else {
                    String key = DateUtil.formatDate(event.getDate());
                    if (!key.equals(dayKey)) {
                        EventViewModelBase<T> dayEvents = events.subSet(startIndex, i);
                        result.put(dayKey, dayEvents);
                        dayKey = key;
                        startIndex = i;
                    }
                }
            }
            // Closes the final run, which the loop never closes.
            if (dayKey != null) {
                EventViewModelBase<T> dayEvents = events.subSet(startIndex, events.size());
                result.put(dayKey, dayEvents);
            }
        }
        return result;
    }

    /**
     * Merges one day's new events into the cache entry for date's day and returns true only when
     * fullSet is set and the new events start after the cached cutoff event, leaving the day with
     * just the new events. Example with a 60 s offset: cached 10:05, 10:04:30, 10:02, 09:00 give
     * cutoff index 2; new events from 10:10 with fullSet false produce the new events followed by
     * 10:02 and 09:00, replacing the two cached events inside the window.
     */
    private static <E extends Enum<E>, T extends EventData<E>> boolean mergeIntoCache(
            Map<String, EventViewModelBase<T>> cache, EventViewModelBase<T> events, Date date,
            boolean fullSet) {
        boolean result = false;
        boolean stop = false;
        // Loops again only after removing a day whose cached events all lay inside the offset
        // window; the next pass then stores the new events in its place.
        do {
            stop = true;
            String dayKey = DateUtil.formatDate(date);
            EventViewModelBase<T> cached = cache.get(dayKey);
            EventViewModelBase<T> mergedEvents = new EventViewModel<T>();
            if (cached == null || cached.size() == 0) {
                cache.put(dayKey, events);
            } else {
                int cutoff = findCutoffIndex(cached);
                if (cutoff == -1) {
                    break;
                }
                // A cutoff equal to the size means no cached event is older than the window;
                // continue in a do-while still checks the loop condition, so the loop reruns with
                // the day removed.
                if (cutoff == cached.size()) {
                    stop = false;
                    cache.remove(dayKey);
                    continue;
                }
                EventData cacheEvent = cached.get(cutoff);
                // 'events' list should be the same or starting later than 'cached' list.
                // If the 'cached' list is empty we can just add the 'events' list.
                if (events.get(0).getDate().after(cacheEvent.getDate())) {
                    // The new day's newest event is after the cutoff event, so the new events go
                    // first and replace the cached events above the cutoff.
                    mergedEvents.addAll(events);
                    // A full set drops the cached tail from the cutoff on; otherwise that tail is
                    // appended below the new events.
                    if (fullSet) {
                        result = true;
                    } else {
                        mergedEvents.addAll(cached.subSet(cutoff, cached.size()));
                    }
                } else {
                    // New events that are not newer than the cutoff event are appended after every
                    // cached event.
                    mergedEvents.addAll(cached);
                    mergedEvents.addAll(events);
                }
                cache.put(dayKey, mergedEvents);
            }
        } while (!stop);
        return result;
    }

    /**
     * Records which days a finished query covered: days in firstKeys are covered from their start,
     * days in lastKeys up to their end, and each pair of adjacent days in the span marks the later
     * one in firstKeys and the earlier one in lastKeys. Example: headDate at the end of Wed,
     * tailDate Mon 00:00, isHeadBroken true give firstKeys Mon, Wed, Tue and lastKeys Wed, Tue,
     * Mon. Keys may repeat across calls.
     */
    private static void addDayKeys(List<String> firstKeys, List<String> lastKeys,
            Date tailDate, Date headDate, boolean isHeadBroken, Date lastLoaded) {
        boolean tailDefined = DateUtil.isStartOfDay(tailDate);
        boolean headDefined = DateUtil.isEndOfDay(headDate);
        // When isHeadBroken is true the query covered down to tailDate; otherwise coverage stops
        // at lastLoaded, the oldest returned event, and days below it stay unmarked.
        Date leadTailDate = isHeadBroken ? tailDate : lastLoaded;
        Date leadHeadDate = headDate;
        // tailDate's day counts as covered from its start only if the query began exactly at that
        // day's start and coverage reached it.
        if (isHeadBroken && tailDefined) {
            firstKeys.add(DateUtil.formatDate(leadTailDate));
        }
        // The newest day counts as covered to its end only when the query ran to the end of that
        // day.
        if (headDefined) {
            lastKeys.add(DateUtil.formatDate(leadHeadDate));
        }
        Calendar calendar = FormatUtil.getCalendar();
        calendar.setTime(DateUtil.getEndOfDay(leadHeadDate));
        Calendar trailCalendar = FormatUtil.getCalendar();
        trailCalendar.setTime(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // calendar runs one day behind trailCalendar; the loop stops once the earlier day's end is
        // not after the covered tail.
        while (calendar.getTime().after(leadTailDate)) {
            String trailKey = DateUtil.formatDate(trailCalendar.getTime());
            String headKey = DateUtil.formatDate(calendar.getTime());
            firstKeys.add(trailKey);
            lastKeys.add(headKey);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            trailCalendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    /**
     * Removes from the two lists the days that may still receive events, then persists the rest as
     * first-loaded and last-loaded flags for type. The day of the newest known event stays open at
     * its end, and if that event lies within LAST_ORDERED_EVENT_OFFSET_MS after midnight, its day
     * also stays open at its start and the day before at its end. With no recent event, the
     * current date stays open at both ends and the day before at its end.
     */
    private <E extends Enum<E>, T extends EventData<E>> void markLoadedDays(T latestEvent,
            List<String> firstList, List<String> lastList, HistoryDataType type,
            EventViewModelBase<T> latestCachedEvents) {
        // Decide whether to fetch latest days
        T event = latestEvent;
        int dayDiff;
        // dayDiff counts calendar days from now back to the event's day by comparing DAY_OF_YEAR
        // for at most 30 steps; a null event counts as infinitely old. Example: an event from
        // yesterday gives dayDiff 1.
        if (latestEvent != null) {
            Date eventDate = latestEvent.getDate();
            Calendar now = FormatUtil.getCalendar();
            Calendar eventCal = FormatUtil.getCalendar();
            eventCal.setTime(eventDate);
            dayDiff = 0;
            for (int i = 0; i < 30; i++) {
                if (now.get(Calendar.DAY_OF_YEAR) != eventCal.get(Calendar.DAY_OF_YEAR)) {
                    now.add(Calendar.DAY_OF_YEAR, -1);
                    dayDiff += 1;
                } else {
                    break;
                }
            }
            if (!(now.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR))) {
                dayDiff = -1;
            }
        } else {
            dayDiff = Integer.MAX_VALUE;
        }
        // An event two or more days old anchors nothing, so the branch for no recent event below
        // uses the current date.
        if (dayDiff > 1) {
            event = null;
        } else if (dayDiff == 1 && latestCachedEvents != null && latestCachedEvents.size() > 0) {
            // the last server event for today was from yesterday, maybe there will be a new
            // today event by now.
            event = latestCachedEvents.get(0);
        }
        if (event != null) {
            Date eventDate = event.getDate();
            Date lastOrderedEventDate = eventDate;
            String todayKey = DateUtil.formatDate(eventDate);
            // The event's day may still get newer events, so it is not marked loaded to its end.
            if (lastList.contains(todayKey)) {
                lastList.remove(todayKey);
            }
            Calendar nearCal = FormatUtil.getCalendar();
            nearCal.setTime(lastOrderedEventDate);
            int lastOrderedEventDay = nearCal.get(Calendar.DATE);
            // Example with a 60 s offset: an event at 00:00:30 moves back to 23:59:30 of the day
            // before, so its own day stays open at its start and the previous day stays open at
            // its end.
            nearCal.add(Calendar.MILLISECOND, -LAST_ORDERED_EVENT_OFFSET_MS);
            if (lastOrderedEventDay != nearCal.get(Calendar.DATE)) {
                firstList.remove(todayKey);
                String yesterdayKey = DateUtil.formatDate(nearCal.getTime());
                lastList.remove(yesterdayKey);
            }
        } else {
            // yesterdayCal starts at the current time, so todayKey is the current date's key.
            Calendar yesterdayCal = FormatUtil.getCalendar();
            String todayKey = DateUtil.formatDate(yesterdayCal.getTime());
            firstList.remove(todayKey);
            lastList.remove(todayKey);
            yesterdayCal.add(Calendar.DATE, -1);
            String yesterdayKey = DateUtil.formatDate(yesterdayCal.getTime());
            lastList.remove(yesterdayKey);
        }
        // Only keys left after the removals above are written, each with the flag set to true.
        DataStore store = CNIApplication.getDataStore();
        for (int i = 0; i < firstList.size(); i++) {
            String key = firstList.get(i);
            Date d = DateUtil.parseDate(key);
            store.updateFirstLoaded(childId, d, type, true);
        }
        for (int i = 0; i < lastList.size(); i++) {
            String key = lastList.get(i);
            Date d = DateUtil.parseDate(key);
            store.updateLastLoaded(childId, d, type, true);
        }
    }

    /**
     * Saves each usage response in the DataStore under its query day and returns true only when
     * the aggregator is not cancelled and every response arrived with RESULT_OK; the first missing
     * or failed response writes its code into the response and ends the loop, leaving later days
     * unsaved.
     */
    private static boolean applyUsageResults(HistoryDataAggregator that, ApiTaskAggregate results,
            List<DataTaskMetadata> metas) {
        boolean result = false;
        if (!that.taskAggregator.isCancelled()) {
            result = true;
            // tomorrow holds the normalized current date moved back one day; only query days
            // before it, or days whose activity is already last-loaded, get their usage marked
            // last-loaded, so more recent days are queried again by the next aggregateUsage.
            Calendar tomCal = FormatUtil.getCalendar();
            tomCal.setTime(DateUtil.normalizeDate(new Date()));
            tomCal.add(Calendar.DAY_OF_MONTH, -1);
            Date tomorrow = tomCal.getTime();
            for (int i = 0; i < metas.size(); i++) {
                DataTaskMetadata meta = metas.get(i);
                ApiTaskResponse response = results.getResponse(meta.taskId);
                Date queryDate = meta.startDate;
                if (response == null) {
                    that.response.resultCodes.put(HistoryDataType.USAGE, ResultCode.RESULT_FAILED);
                    result = false;
                    break  ;
                } else if (response.resultCode != ResultCode.RESULT_OK) {
                    that.response.resultCodes.put(HistoryDataType.USAGE, response.resultCode);
                    result = false;
                    break  ;
                } else {
                    DataStore store = CNIApplication.getDataStore();
                    store.saveUsageData(that.childId, queryDate, (UsageViewModelBase) response.data);
                    if (DateUtil.normalizeDate(meta.startDate).before(tomorrow) ||
                            store.isLastLoaded(that.childId, queryDate, HistoryDataType.ACTIVITY)) {
                        store.updateLastLoaded(that.childId, queryDate, HistoryDataType.USAGE, true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Handles the activity tasks in queue order: each response is grouped by day, merged into
     * activityCache, and its covered days are collected through addDayKeys. Every cached day is
     * then written to the DataStore, the newest cached event is found, and markLoadedDays persists
     * the day flags. The first null meta, missing response or non-OK response writes a code into
     * the response and returns false before the cache is saved.
     */
    private static boolean applyActivityResults(HistoryDataAggregator that, ApiTaskAggregate results,
            List<DataTaskMetadata> metas) {
        DataStore store = CNIApplication.getDataStore();
        List<String> processed = new ArrayList<String>();
        List<String> firstList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();
        for (int i = 0; i < metas.size(); i++) {
            DataTaskMetadata meta = metas.get(i);
            if (meta == null) {
                that.response.resultCodes.put(HistoryDataType.ACTIVITY, ResultCode.RESULT_FAILED);
                return false;
            } else {
                long taskId = meta.taskId;
                EventViewModelBase<ActivityEventData> events = new EventViewModel<ActivityEventData>();
                ApiTaskResponse response = results.getResponse(taskId);
                if (response == null) {
                    that.response.resultCodes.put(HistoryDataType.ACTIVITY, ResultCode.RESULT_FAILED);
                    return false;
                } else if (response.resultCode != ResultCode.RESULT_OK) {
                    that.response.resultCodes.put(HistoryDataType.ACTIVITY, response.resultCode);
                    return false;
                } else {
                    EventViewModelBase<ActivityEventData> eventList =
                            (EventViewModelBase) response.data;
                    if (eventList == null) {
                        eventList = new EventViewModel<ActivityEventData>();
                    }
                    // expectedCount is the limit the task was sent with, so a full set means the
                    // server stopped at the limit and older events in the range may not have been
                    // returned.
                    boolean isFullSet = eventList.size() == meta.expectedCount.intValue();
                    Map<String, EventViewModelBase<ActivityEventData>> eventMap =
                            groupByDay(eventList);
                    // A day already replaced by a full set from an earlier task in this pass is
                    // skipped; when mergeIntoCache reports such a replacement, the day's
                    // first-loaded flag is written as false.
                    for (String key : eventMap.keySet()) {
                        if (processed.contains(key)) {
                            continue;
                        }
                        EventViewModelBase<ActivityEventData> dateEvents = eventMap.get(key);
                        Date date = DateUtil.parseDate(key);
                        boolean fullSet = mergeIntoCache(that.activityCache, dateEvents, date, isFullSet);
                        if (fullSet) {
                            processed.add(key);
                            store.updateFirstLoaded(that.childId, date,
                                    HistoryDataType.ACTIVITY, false);
                        }
                    }
                    // isHeadBroken ends up true exactly when the response was not a full set or
                    // was empty, and addDayKeys then treats the whole task range as covered;
                    // otherwise coverage reaches only the oldest returned event, the list's last
                    // entry.
                    boolean isHeadBroken = isFullSet ? false : true;
                    if (!isFullSet || eventList.size() == 0) {
                        isHeadBroken = true;
                    }
                    Date lastEventDate = null;
                    if (!isHeadBroken) {
                        ActivityEventData event = eventList.get(eventList.size() - 1);
                        lastEventDate = event.getDate();
                    }
                    addDayKeys(firstList, lastList, meta.startDate, meta.endDate, isHeadBroken, lastEventDate);
                }
            }
        }
        ActivityEventData latestEvent = null;
        // Every cached day, including days loaded from the DataStore in aggregateActivity, is
        // saved before today's events are read back below, so latestCachedEvents reflects this
        // pass; the newest event is the latest first entry across days.
        for (String key : that.activityCache.keySet()) {
            EventViewModelBase<ActivityEventData> eventArray = that.activityCache.get(key);
            store.saveActivityEvent(that.childId, DateUtil.parseDate(key), eventArray);
            if (eventArray != null && eventArray.size() > 0) {
                if (latestEvent == null) {
                    latestEvent = eventArray.get(0);
                } else if (latestEvent.getDate().before(eventArray.get(0).getDate())) {
                    latestEvent = eventArray.get(0);
                }
            }
        }
        // Today's stored events let markLoadedDays anchor on today when the newest cached event is
        // from yesterday.
        Date today = DateUtil.dayStart(0);
        EventViewModelBase<ActivityEventData> latestCachedEvents = store.getActivityEvent(
                that.childId, today);
        that.markLoadedDays(latestEvent, firstList, lastList,
                HistoryDataType.ACTIVITY, latestCachedEvents);
        return true;
    }

    /**
     * Same steps as applyActivityResults, applied to alertCache, the ALERT day flags and the ALERT
     * result code.
     */
    private static boolean applyAlertResults(HistoryDataAggregator that, ApiTaskAggregate results,
            List<DataTaskMetadata> metas) {
        DataStore store = CNIApplication.getDataStore();
        List<String> processed = new ArrayList<String>();
        List<String> firstList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();
        for (int i = 0; i < metas.size(); i++) {
            DataTaskMetadata meta = metas.get(i);
            if (meta == null) {
                that.response.resultCodes.put(HistoryDataType.ALERT, ResultCode.RESULT_FAILED);
                return false;
            } else {
                long taskId = meta.taskId;
                EventViewModelBase<AlertEventData> events = new EventViewModel<AlertEventData>();
                ApiTaskResponse response = results.getResponse(taskId);
                if (response == null) {
                    that.response.resultCodes.put(HistoryDataType.ALERT, ResultCode.RESULT_FAILED);
                    return false;
                } else if (response.resultCode != ResultCode.RESULT_OK) {
                    that.response.resultCodes.put(HistoryDataType.ALERT, response.resultCode);
                    return false;
                } else {
                    EventViewModelBase<AlertEventData> eventList = (EventViewModelBase) response.data;
                    if (eventList == null) {
                        eventList = new EventViewModel<AlertEventData>();
                    }
                    // expectedCount holds the alert task's limit, so equality means the server
                    // stopped at that limit.
                    boolean isFullSet = (eventList.size() == meta.expectedCount.intValue());
                    Map<String, EventViewModelBase<AlertEventData>> eventMap = groupByDay(eventList);
                    for (String key : eventMap.keySet()) {
                        if (processed.contains(key)) {
                            continue;
                        }
                        EventViewModelBase<AlertEventData> dateEvents = eventMap.get(key);
                        Date date = DateUtil.parseDate(key);
                        boolean fullSet = mergeIntoCache(that.alertCache, dateEvents, date, isFullSet);
                        if (fullSet) {
                            processed.add(key);
                            store.updateFirstLoaded(that.childId, date,
                                    HistoryDataType.ALERT, false);
                        }
                    }
                    // As for activity, true unless a non-empty full set came back, in which case
                    // coverage ends at the oldest returned alert.
                    boolean isHeadBroken = isFullSet ? false : true;
                    if (!isFullSet || eventList.size() == 0) {
                        isHeadBroken = true;
                    }
                    Date lastEventDate = null;
                    if (!isHeadBroken) {
                        AlertEventData event = eventList.get(eventList.size() - 1);
                        lastEventDate = event.getDate();
                    }
                    addDayKeys(firstList, lastList, meta.startDate, meta.endDate, isHeadBroken, lastEventDate);
                }
            }
        }
        // Every cached alert day is saved before today's alerts are read back, and the latest
        // first entry across days anchors markLoadedDays.
        AlertEventData latestEvent = null;
        for (String key : that.alertCache.keySet()) {
            EventViewModelBase<AlertEventData> eventArray = that.alertCache.get(key);
            store.saveAlertEvent(that.childId, DateUtil.parseDate(key), eventArray);
            if (eventArray != null && eventArray.size() > 0) {
                if (latestEvent == null) {
                    latestEvent = eventArray.get(0);
                } else if (latestEvent.getDate().before(eventArray.get(0).getDate())) {
                    latestEvent = eventArray.get(0);
                }
            }
        }
        Date today = DateUtil.dayStart(0);
        EventViewModelBase<AlertEventData> latestCachedEvents = store.getAlertEvent(
                that.childId, today);
        that.markLoadedDays(latestEvent, firstList, lastList,
                HistoryDataType.ALERT, latestCachedEvents);
        return true;
    }

    /**
     * Appends to toArray the contiguous run of fromArray events dated within start and end, and
     * returns how many were added, which callers subtract from their remaining limit; fromArray is
     * read as newest first. Example: events at 12:00, 10:00, 08:00, 06:00 with start 07:00 and end
     * 11:00 give startIndex 1 and endIndex 3, so 10:00 and 08:00 are copied and 2 is returned.
     * Null or empty input returns 0.
     */
    private static <E extends Enum<E>, T extends EventData<E>> int copyEventsInRange(
            EventViewModelBase<T> toArray,
            EventViewModelBase<T> fromArray, Date start, Date end) {
        int copiedCount = 0;
        if (fromArray == null || fromArray.size() == 0) {
            return 0;
        }
        // startIndex becomes the first event not after end, or -1 when every event is after end.
        int startIndex = -1;
        int endIndex = -1;
        // find the startIndex
        for (startIndex = 0; startIndex < fromArray.size(); startIndex++) {
            EventData event = fromArray.get(startIndex);
            int compare = event.getDate().compareTo(end);
            if (compare <= 0) {
                break;
            }
        }
        if (startIndex == fromArray.size()) {
            startIndex = -1;
        }
        // find the endIndex
        for (endIndex = fromArray.size() - 1; endIndex >= 0; endIndex--) {
            EventData event = fromArray.get(endIndex);
            int compare = event.getDate().compareTo(start);
            if (compare >= 0) {
                // endIndex becomes exclusive, one past the last event not before start; if every
                // event is before start the loop leaves it at -1.
                endIndex += 1;
                break;
            }
        }
        // When no event falls between the bounds both indices meet and an empty subset is added.
        // Example: events at 12:00 and 06:00 with the range 07:00 to 11:00 give both indices 1 and
        // a count of 0.
        if (startIndex != -1 && endIndex != -1) {
            EventViewModelBase<T> subSet = fromArray.subSet(startIndex, endIndex);
            toArray.addAll(subSet);
            copiedCount = endIndex - startIndex;
        }
        return copiedCount;
    }
    /**
     * Returns the index of the first event older than the newest event minus
     * LAST_ORDERED_EVENT_OFFSET_MS; events above that index are the ones callers query again.
     * Returns -1 for null or empty input, 0 when the offset is 0, and the size when no event is
     * older than the window. Example with a 60 s offset: 10:05, 10:04:30, 10:02 returns 2.
     */
    private static <E extends Enum<E>, T extends EventData<E>>
            int findCutoffIndex(EventViewModelBase<T> events) {
        if (events == null || events.size() == 0) {
            return -1;
        }
        if (LAST_ORDERED_EVENT_OFFSET_MS == 0) {
            return 0;
        }
        Date headCutoff = new Date();
        headCutoff.setTime(events.get(0).getDate().getTime() - LAST_ORDERED_EVENT_OFFSET_MS);
        for (int i = 1; i < events.size(); i++) {
            EventData e = events.get(i);
            if (e.getDate().before(headCutoff)) {
                return i;
            }
        }
        return events.size();
    }

    /**
     * Sets only the non-null arguments, so usage metadata keeps expectedCount null; taskId must be
     * the callback id so onSuccess can find the task's response.
     */
    private static DataTaskMetadata newMetadata(long taskId, Date startDate,
            Date endDate, Integer expectedCount) {
        DataTaskMetadata meta = new DataTaskMetadata(taskId);
        if (startDate != null) {
            meta.startDate = startDate;
        }
        if (endDate != null) {
            meta.endDate = endDate;
        }
        if (expectedCount != null) {
            meta.expectedCount = expectedCount;
        }
        return meta;
    }

    /**
     * Aggregates and returns the usage data.
     *
     * @param reportingStart the start of the reporting window
     * @param reportingEnd the end of the reporting window
     * @param usageStart the usage history start date
     * @param usageEnd the usage history end date
     */
    public final void aggregateUsage(ActivityWindowBase reportingStart,
            ActivityWindowBase reportingEnd,
            Date usageStart, Date usageEnd) {
        // A start after the end does nothing: no range is stored and no USAGE entry goes into
        // pendingTasks.
        if (!usageStart.after(usageEnd)) {
            this.usageStart = usageStart;
            this.usageEnd = usageEnd;

            // Walks from the end of usageEnd's day back one day per step; the do-while always
            // handles that first day.
            Calendar cal = FormatUtil.getCalendar();
            cal.setTime(DateUtil.getEndOfDay(usageEnd));
            List<DataTaskMetadata> taskList = new ArrayList<DataTaskMetadata>();
            Date queryDate = cal.getTime();
            do {
                if (response.usageList == null) {
                    response.usageList = new ArrayList<UsageViewModelBase>();
                }
                DataStore store = CNIApplication.getDataStore();
                // Each day's stored usage enters the incomplete response with RESULT_OK; only days
                // not yet last-loaded also get an API task.
                boolean isInCache = store.isLastLoaded(childId, queryDate, HistoryDataType.USAGE);
                UsageViewModelBase usage = store.getUsageData(childId, queryDate);
                response.usageList.add(usage);
                response.resultCodes.put(HistoryDataType.USAGE, ResultCode.RESULT_OK);
                if (!isInCache) {
                    ApiTaskAggregator.AggregatorCallback callback =
                            taskAggregator.createCallback();
                    // The query day is both start and end in the metadata, and applyUsageResults
                    // saves the response under startDate.
                    DataTaskMetadata meta = newMetadata(callback.id, queryDate, queryDate, null);
                    taskList.add(meta);
                    HistoryDataManager.UsageDataApiTask task = dataManager.new UsageDataApiTask(callback,
                            reportingStart, reportingEnd, queryDate);
                    taskAggregator.addTask(task);
                }
                cal.add(Calendar.DATE, -1);
                queryDate = cal.getTime();
            } while (!queryDate.before(usageStart));
            pendingTasks.put(HistoryDataType.USAGE, taskList);
        }
    }

    /**
     * Aggregates and returns the activity history data.
     *
     * @param startDate the start date
     * @param endDate the end date
     * @param limit the maximum number of activity records to return.
     */
    public final void aggregateActivity(Date startDate, Date endDate, int limit) {
        // Runs two passes over days from endDate back while the day is after startDate: the first
        // warms activityCache, the second copies cached events into the response and queues API
        // tasks for the gaps.
        if (!startDate.after(endDate)) {
            this.activityStart = startDate;
            this.activityEnd = endDate;
            this.activityLimit = limit;

            // Loads stored days until at least limit events are cached or the range runs out; days
            // with no stored events stay out of the cache, so the second pass treats them as
            // missing.
            int foundCount = 0;
            Calendar cal = FormatUtil.getCalendar();
            cal.setTime(endDate);
            while (cal.getTime().after(startDate) && foundCount < limit) {
                Date day = cal.getTime();
                String key = DateUtil.formatDate(day);
                EventViewModelBase<ActivityEventData> events = activityCache.get(key);
                if (events != null) {
                    foundCount += events.size();
                } else {
                    DataStore store = CNIApplication.getDataStore();
                    events = store.getActivityEvent(childId, day);
                    if (events != null && events.size() > 0) {
                        foundCount += events.size();
                        key = DateUtil.formatDate(day);
                        activityCache.put(key, events);
                    }
                }
                cal.add(Calendar.DATE, -1);
            }
            // activityEvents collects the cached events in range until the limit is reached.
            EventViewModelBase<ActivityEventData> activityEvents =
                    new EventViewModel<ActivityEventData>();

            // State carried between days: headActivityDate is the upper end of the gap awaiting a
            // task, trailActivityDate its lower end, the start of the oldest missing day so far,
            // and limit counts the events still wanted. queryDate is endDate only for the first
            // day, so only that day's query is capped at endDate and later days default to their
            // day's end.
            List<DataTaskMetadata> activityEventMetaList = new ArrayList<DataTaskMetadata>();
            Date headActivityDate = null;
            cal = FormatUtil.getCalendar();
            cal.setTime(endDate);
            Date queryDate = endDate;
            Date trailActivityDate = null;
            // Example with nothing cached, endDate Wed 15:00, startDate Mon 00:00 and limit 50:
            // each day moves the trail to its start while the head stays Wed 15:00, and after the
            // loop one task for Mon 00:00 to Wed 15:00 with limit 50 is queued.
            while (cal.getTime().after(startDate) && limit > 0) {
                Date day = cal.getTime();
                // Snaps the calendar to the day's end so later steps land on day ends, while day
                // keeps the exact endDate on the first pass.
                if (!DateUtil.isEndOfDay(day)) {
                    cal.setTime(DateUtil.getEndOfDay(day));
                }
                String key = DateUtil.formatDate(day);
                EventViewModelBase<ActivityEventData> events = activityCache.get(key);
                DataStore store = CNIApplication.getDataStore();
                boolean isLastLoaded = store.isLastLoaded(childId, day, HistoryDataType.ACTIVITY);
                boolean isFirstLoaded = store.isFirstLoaded(childId, day, HistoryDataType.ACTIVITY);
                Date nextHeadDate;
                if (queryDate == null) {
                    nextHeadDate = DateUtil.getEndOfDay(day);
                } else {
                    nextHeadDate = queryDate;
                }
                // Lowers the local startDate to the start of the day being visited, so that day is
                // copied and queried whole; activityStart keeps the caller's value.
                Date dateTail = DateUtil.normalizeDate(day);
                if (startDate.after(dateTail)) {
                    startDate = dateTail;
                }
                if (events != null) {
                    if (isFirstLoaded && isLastLoaded) {
                        // We've got the first and last event, so just add them to the results.
                        if (trailActivityDate != null && headActivityDate != null) {
                            // We have an interrupted request, so finish it up.
                            activityEventMetaList.add(createActivityTask(trailActivityDate, headActivityDate, limit));
                            // The task covers the gap above this fully loaded day, so no head is
                            // carried to older days.
                            trailActivityDate = null;
                            nextHeadDate = null;
                        } else {
                            // With no open gap, the head from newer days is carried on unchanged.
                            nextHeadDate = headActivityDate;
                        }
                        limit -= copyEventsInRange(activityEvents, events, startDate, endDate);

                    } else if (isFirstLoaded) {
                        //~ We've got to finish the latter part.
                        Date rangeEnd = headActivityDate == null ? nextHeadDate : headActivityDate;
                        // headDate defaults to the current time and moves to one second after the
                        // first event older than the offset window, or to the start of the newest
                        // event's day when no event is older; the task asks for everything from
                        // there up to rangeEnd, which also spans any gap from newer days.
                        Date headDate = new Date();
                        int cutoffIndex = findCutoffIndex(events);
                        if (cutoffIndex != -1) {
                            if (cutoffIndex == events.size()) {
                                ActivityEventData tailEvent = events.get(0);
                                headDate = DateUtil.normalizeDate(tailEvent.getDate());
                            } else {
                                headDate.setTime(events.get(cutoffIndex).getDate().getTime() + 1000);
                            }
                        }
                        activityEventMetaList.add(createActivityTask(headDate, rangeEnd, limit));
                        limit -= copyEventsInRange(activityEvents, events, startDate, endDate);
                        // This day's start is known, so nothing older is carried as a gap.
                        nextHeadDate = null;
                        trailActivityDate = null;

                    } else {
                        if (isLastLoaded) {
                            //~ We've got to finish the first part.
                            if (trailActivityDate != null && headActivityDate != null) {
                                // Closes the gap from newer days before using this day's cached
                                // events.
                                activityEventMetaList.add(createActivityTask(trailActivityDate, headActivityDate, limit));
                            }
                            limit -= copyEventsInRange(activityEvents, events, startDate, endDate);
                            // Cached events alone use up the limit, so no further task is queued,
                            // not even the final gap.
                            if (limit <= 0) {
                                headActivityDate = null;
                                trailActivityDate = null;
                                break;  // we are done
                            }
                            // We start with the latter part of next day's search.
                            nextHeadDate = new Date();
                            // The next gap runs from one second below this day's oldest cached
                            // event down toward older days, with its trail at this day's start.
                            nextHeadDate.setTime(events.get(events.size() - 1).getDate().getTime() - 1000);
                        } else {
                            // Neither end of this day is known: the part above the offset cutoff
                            // is fetched up to the carried head, or up to this day's end or
                            // endDate.
                            if (headActivityDate != null) {
                                nextHeadDate = headActivityDate;
                            }
                            Date headDate = new Date();
                            int cutoffIndex = findCutoffIndex(events);
                            if (cutoffIndex != -1) {
                                if (cutoffIndex == events.size()) {
                                    ActivityEventData tailEvent = events.get(0);
                                    headDate = DateUtil.normalizeDate(tailEvent.getDate());
                                } else {
                                    headDate.setTime(events.get(cutoffIndex).getDate().getTime() + 1000);
                                }
                            }
                            // A task is queued only when its start is before its end.
                            if (headDate.before(nextHeadDate)) {
                                headDate.setTime(headDate.getTime());
                                activityEventMetaList.add(createActivityTask(headDate, nextHeadDate, limit));
                            }
                            limit -= copyEventsInRange(activityEvents, events, startDate, endDate);
                            if (limit <= 0) {
                                headActivityDate = null;
                                trailActivityDate = null;
                                break;  // we are done
                            }
                            // The part below this day's oldest cached event becomes the new open
                            // gap.
                            nextHeadDate = new Date();
                            ActivityEventData lastEvent = events.get(events.size() - 1);
                            nextHeadDate.setTime(lastEvent.getDate().getTime() - 1000);
                        }
                        trailActivityDate = dateTail;
                    }
                } else {
                    // A day with no cache entry extends the open gap down to its start.
                    if (headActivityDate != null) {
                        nextHeadDate = headActivityDate;
                    }
                    // We don't have this one so we will need to fetch it.
                    trailActivityDate = dateTail;
                }
                // We are done with this pass, move to yesterday
                cal.add(Calendar.DATE, -1);
                queryDate = null;
                headActivityDate = nextHeadDate;
            }
            // The gap left open after the walk becomes one last task, unless it has zero length or
            // the limit is spent.
            if (trailActivityDate != null && headActivityDate != null &&
                    trailActivityDate.getTime() != headActivityDate.getTime() && limit > 0) {
                DataTaskMetadata meta =
                        createActivityTask(trailActivityDate, headActivityDate, limit);
                activityEventMetaList.add(meta);
            }
            // The stored in-range events become the incomplete result with RESULT_OK until
            // onSuccess rebuilds it.
            pendingTasks.put(HistoryDataType.ACTIVITY, activityEventMetaList);
            response.resultCodes.put(HistoryDataType.ACTIVITY, ResultCode.RESULT_OK);
            response.activityEvents = activityEvents;
        }
    }

    /**
     * Registers a new callback with the aggregator so the task's response can be found by
     * callback.id, queues the task with the remaining limit, and records that limit as
     * expectedCount for the full-set check in applyActivityResults.
     */
    private DataTaskMetadata createActivityTask(Date startDate, Date endDate, int limit) {
        ApiTaskAggregator.AggregatorCallback callback =
                taskAggregator.createCallback();
        HistoryDataManager.ActivityEventApiTask task =
                dataManager.new ActivityEventApiTask(callback, startDate, endDate, limit);
        taskAggregator.addTask(task);
        return newMetadata(callback.id, startDate, endDate, Integer.valueOf(limit));
    }

    /**
     * Aggregates and returns the alert history data.
     *
     * @param startDate the start date
     * @param endDate the end date
     * @param limit the maximum number of alert records to return.
     */
    public final void aggregateAlerts(Date startDate, Date endDate, int limit) {
        // Same two-pass plan as aggregateActivity, over alertCache and the ALERT day flags.
        if (!startDate.after(endDate)) {
            this.alertStart = startDate;
            this.alertEnd = endDate;
            this.alertLimit = limit;

            int foundCount = 0;
            Calendar cal = FormatUtil.getCalendar();
            cal.setTime(endDate);
            // Warms alertCache from the DataStore until limit alerts are cached or the range runs
            // out.
            while (cal.getTime().after(startDate) && foundCount < limit) {
                Date day = cal.getTime();
                String key = DateUtil.formatDate(day);
                EventViewModelBase<AlertEventData> alertEvents = alertCache.get(key);
                if (alertEvents != null) {
                    foundCount += alertEvents.size();
                } else {
                    DataStore store = CNIApplication.getDataStore();
                    alertEvents = store.getAlertEvent(childId, day);
                    if (alertEvents != null && alertEvents.size() > 0) {
                        foundCount += alertEvents.size();
                        key = DateUtil.formatDate(day);
                        alertCache.put(key, alertEvents);
                    }
                }
                cal.add(Calendar.DATE, -1);
            }
            // alertEvents collects the cached events in range until the limit is reached.
            EventViewModelBase<AlertEventData> alertEvents = new EventViewModel<AlertEventData>();

            List<DataTaskMetadata> alertMetaList = new ArrayList<DataTaskMetadata>();
            Date headAlertDate = null;
            cal = FormatUtil.getCalendar();
            cal.setTime(endDate);
            Date queryDate = endDate;
            Date trailAlertDate = null;
            // headAlertDate and trailAlertDate bound the open alert gap as in aggregateActivity,
            // and limit counts down as cached alerts are copied.
            while (cal.getTime().after(startDate) && limit > 0) {
                Date day = cal.getTime();
                if (!DateUtil.isEndOfDay(day)) {
                    cal.setTime(DateUtil.getEndOfDay(day));
                }
                String key = DateUtil.formatDate(day);
                EventViewModelBase<AlertEventData> events = alertCache.get(key);
                DataStore store = CNIApplication.getDataStore();
                boolean isLastLoaded = store.isLastLoaded(childId, day, HistoryDataType.ALERT);
                boolean isFirstLoaded = store.isFirstLoaded(childId, day, HistoryDataType.ALERT);
                Date nextHeadDate;
                if (queryDate == null) {
                    nextHeadDate = DateUtil.getEndOfDay(day);
                } else {
                    nextHeadDate = queryDate;
                }
                // Widens the local startDate to the day's start so the earliest day is handled
                // whole.
                Date dateTail = DateUtil.normalizeDate(day);
                if (startDate.after(dateTail)) {
                    startDate = dateTail;
                }
                if (events != null) {
                    if (isFirstLoaded && isLastLoaded) {
                        // We've got the first and last event, so just add them to the results.
                        if (trailAlertDate != null && headAlertDate != null) {
                            // We have an interrupted request, so finish it up.
                            alertMetaList.add(createAlertTask(trailAlertDate, headAlertDate, limit));
                            trailAlertDate = null;
                            nextHeadDate = null;
                        } else {
                            nextHeadDate = headAlertDate;
                        }
                        limit -= copyEventsInRange(alertEvents, events, startDate, endDate);

                    } else if (isFirstLoaded) {
                        //~ We've got to finish the latter part.
                        Date rangeEnd = headAlertDate == null ? nextHeadDate : headAlertDate;
                        // Queries from just above the offset cutoff up to the carried head or the
                        // day's upper bound; the known start of this day ends any gap.
                        Date headDate = new Date();
                        int cutoffIndex = findCutoffIndex(events);
                        if (cutoffIndex != -1) {
                            if (cutoffIndex == events.size()) {
                                AlertEventData tailEvent = events.get(0);
                                headDate = DateUtil.normalizeDate(tailEvent.getDate());
                            } else {
                                headDate.setTime(events.get(cutoffIndex).getDate().getTime() + 1000);
                            }
                        }
                        alertMetaList.add(createAlertTask(headDate, rangeEnd, limit));
                        limit -= copyEventsInRange(alertEvents, events, startDate, endDate);
                        nextHeadDate = null;
                        trailAlertDate = null;

                    } else {
                        if (isLastLoaded) {
                            //~ We've got to finish the first part.
                            if (trailAlertDate != null && headAlertDate != null) {
                                alertMetaList.add(createAlertTask(trailAlertDate, headAlertDate, limit));
                            }
                            limit -= copyEventsInRange(alertEvents, events, startDate, endDate);
                            // Cached alerts fill the limit, so the walk stops without a final
                            // task.
                            if (limit <= 0) {
                                headAlertDate = null;
                                trailAlertDate = null;
                                break;  // we are done
                            }
                            // We start with the latter part of next day's search.
                            nextHeadDate = new Date();
                            // The next alert gap begins one second below this day's oldest cached
                            // alert.
                            AlertEventData tailEvent = events.get(events.size() - 1);
                            nextHeadDate.setTime(tailEvent.getDate().getTime() - 1000);
                        } else {
                            if (headAlertDate != null) {
                                nextHeadDate = headAlertDate;
                            }
                            Date headDate = new Date();
                            int cutoffIndex = findCutoffIndex(events);
                            if (cutoffIndex != -1) {
                                if (cutoffIndex == events.size()) {
                                    AlertEventData tailEvent = events.get(0);
                                    headDate = DateUtil.normalizeDate(tailEvent.getDate());
                                } else {
                                    headDate.setTime(events.get(cutoffIndex).getDate().getTime() + 1000);
                                }
                            }
                            // Skips the task when its start is not before its end.
                            if (headDate.before(nextHeadDate)) {
                                headDate.setTime(headDate.getTime());
                                alertMetaList.add(createAlertTask(headDate, nextHeadDate, limit));
                            }
                            limit -= copyEventsInRange(alertEvents, events, startDate, endDate);
                            if (limit <= 0) {
                                headAlertDate = null;
                                trailAlertDate = null;
                                break;  // we are done
                            }
                            nextHeadDate = new Date();
                            AlertEventData tailEvent = events.get(events.size() - 1);
                            nextHeadDate.setTime(tailEvent.getDate().getTime() - 1000);
                        }
                        trailAlertDate = dateTail;
                    }
                } else {
                    // An uncached day extends the open alert gap to its start.
                    if (headAlertDate != null) {
                        nextHeadDate = headAlertDate;
                    }
                    // We don't have this one so we will need to fetch it.
                    trailAlertDate = dateTail;
                }
                // We are done with this pass, move to yesterday
                cal.add(Calendar.DATE, -1);
                queryDate = null;
                headAlertDate = nextHeadDate;
            }
            // Queues the remaining alert gap unless it has zero length or the limit is spent.
            if (trailAlertDate != null && headAlertDate != null &&
                    trailAlertDate.getTime() != headAlertDate.getTime() && limit > 0) {
                DataTaskMetadata meta =
                        createAlertTask(trailAlertDate, headAlertDate, limit);
                alertMetaList.add(meta);
            }
            // Stored alerts found so far become the incomplete response with RESULT_OK.
            pendingTasks.put(HistoryDataType.ALERT, alertMetaList);
            response.resultCodes.put(HistoryDataType.ALERT, ResultCode.RESULT_OK);
            response.alertEvents = alertEvents;
        }
    }

    /**
     * Mirrors createActivityTask for alerts: the limit becomes expectedCount and callback.id the
     * taskId.
     */
    private DataTaskMetadata createAlertTask(Date startDate, Date endDate, int limit) {
        ApiTaskAggregator.AggregatorCallback callback =
                taskAggregator.createCallback();
        HistoryDataManager.AlertEventApiTask task = dataManager.new AlertEventApiTask(callback, startDate,
                endDate, limit);
        taskAggregator.addTask(task);
        return newMetadata(callback.id, startDate, endDate, Integer.valueOf(limit));
    }

    /**
     * Issues the api task queries.
     */
    public final void fetch(boolean signalIncomplete) {
        // Any entry in pendingTasks, even an empty list, counts as pending and starts the
        // aggregator; awaitingResults is set first so onSuccess accepts the results.
        if (pendingTasks.size() > 0) {
            awaitingResults = true;
            // The incomplete response here is the one the aggregate methods built from stored
            // data.
            if (signalIncomplete) {
                listener.onData(response, false);
            }
            taskAggregator.start(new Void[0]);
        } else {
            // With nothing pending, the stored response is delivered still flagged incomplete, and
            // no reset follows.
            listener.onData(response, false);
        }
    }

    /**
     * Aborts the running aggregator and replaces it with a new one bound to the same callback. It
     * then clears ranges, limits, caches, pending tasks and the response, and sets trimToLimit
     * back to true. usageStart
     * and usageEnd are not cleared.
     */
    public final void reset() {
        // Once the old aggregator is cancelled, awaitingResults false makes aggregatorCallback
        // ignore any result until the next fetch.
        if (taskAggregator != null) {
            taskAggregator.cancel();
        }
        awaitingResults = false;
        taskAggregator = new ApiTaskAggregator(aggregatorCallback);
        activityLimit = alertLimit = -1;
        activityStart = activityEnd = alertStart = alertEnd = null;
        activityCache.clear();
        alertCache.clear();
        pendingTasks.clear();
        response = new HistoryDataResponse();
        trimToLimit = true;
    }

    /**
     * One queued API task: taskId equals the aggregator callback id used to look up its response,
     * the dates are the query range, and expectedCount is the limit sent with event tasks, null
     * for usage.
     */
    private static class DataTaskMetadata {
        public long taskId;
        public Date startDate;
        public Date endDate;
        public Integer expectedCount;

        DataTaskMetadata(long taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * Result passed to the listener; resultCodes holds a code for each type handled, and fields of
     * types not requested stay null.
     */
    public static class HistoryDataResponse {
        public Map<HistoryDataType, ResultCode> resultCodes;
        /**
         * One entry per day, newest day first.
         */
        public List<UsageViewModelBase> usageList;
        public EventViewModelBase<ActivityEventData> activityEvents;
        public EventViewModelBase<AlertEventData> alertEvents;

        public HistoryDataResponse() {
            resultCodes = new HashMap<HistoryDataType, ResultCode>();
        }
    }

    /**
     * onData gets completed false for the response built from stored data and true once onSuccess
     * has merged all task results.
     */
    public interface HistoryDataListener {
        public void onData(HistoryDataResponse response, boolean completed);

        public void onError(Exception exception);
    }
}
