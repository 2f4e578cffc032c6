/*
 * Turns a v3 window into the app's form and hands its schedule back out as a TimeWindow. Days,
 * start hour, start minute and length in minutes are kept as separate fields. The static mock
 * store maps each asset id to its list of windows, which getMockList fills with two defaults on
 * first access. addActivityWindow and updateWindow work through that list. Every static method is
 * synchronized on the class, so the map and the id counter change together.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TActivityWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line's lock schedule as the server keeps it: the school hours, the late night hours or a
 * custom window. The static part is the mock store behind the mock connection: each asset starts
 * with a school window (weekdays 08:00 for 7 hours) and a night window (every day 22:00 for 8
 * hours); windows added or changed there are kept until clearMocks.
 */
public class ActivityWindow extends ActivityWindowBase {

    /**
     * Keyed by asset id. Each stored list is the live one, while getMockList hands out copies.
     */
    private static final Map<Long, List<ActivityWindow>> mocks = new HashMap<Long, List<ActivityWindow>>();
    /**
     * One counter serves all assets, so mock ids are unique across assets; clearMocks does not
     * reset it.
     */
    private static long nextMockId = 1;

    protected long assetId;

    public ActivityWindow(ActivityWindowType windowType, TimeWindowBase timeWindow) {
        super(windowType, timeWindow);
    }

    public ActivityWindow(TActivityWindow window) {
        this(ActivityWindowType.fromV3(window.getWindowType()), TimeWindow.fromV3(window.getTimeWindow()));
        // Missing v3 ids become -1.
        id = window.getId() == null ? -1 : window.getId();
        assetId = window.getAssetId() == null ? -1 : window.getAssetId();
        name = window.getName();
        locked = window.isLocked();
    }

    @Override
    public long getId() {
        return id;
    }

    public long getAssetId() {
        return assetId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public List<Weekday> getDays() {
        return days;
    }

    @Override
    public int getStartHour() {
        return startHour;
    }

    @Override
    public int getStartMinute() {
        return startMinute;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDays(List<Weekday> days) {
        // Stores its own copy, so later changes to the caller's list do not reach this window;
        // null becomes an empty list.
        this.days = days == null ? new ArrayList<Weekday>() : new ArrayList<Weekday>(days);
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Takes days, start and length from the time window; null leaves them as they are.
     */
    @Override
    public void setTimeWindow(TimeWindowBase timeWindow) {
        if (timeWindow != null) {
            setDays(timeWindow.days);
            startHour = timeWindow.startTime.hour;
            startMinute = timeWindow.startTime.minute;
            // durationMinutes is narrowed to int, for example 420 for a seven-hour window.
            length = (int) timeWindow.durationMinutes;
        }
    }

    @Override
    public TimeWindowBase getTimeWindow() {
        // Builds a new TimeWindow object from the current fields on each call.
        return new TimeWindow(days, startHour, startMinute, length);
    }

    @Override
    public ActivityWindowBase copy() {
        // The copy gets its schedule through getTimeWindow, then the id, asset, name and lock
        // flag, so it matches this window field for field.
        ActivityWindow copy = new ActivityWindow(windowType, getTimeWindow());
        copy.id = id;
        copy.assetId = assetId;
        copy.name = name;
        copy.locked = locked;
        return copy;
    }

    // --------------------
    // Mock windows
    // --------------------

    public static synchronized void clearMocks() {
        mocks.clear();
    }

    public static synchronized List<ActivityWindow> getMockList(long assetId) {
        List<ActivityWindow> windows = mocks.get(assetId);
        if (windows == null) {
            windows = new ArrayList<ActivityWindow>();
            windows.add(newMock(assetId, ActivityWindowType.SCHOOL_HOUR_WINDOW, null,
                    new TimeWindow(Arrays.asList(Weekday.MONDAY, Weekday.TUESDAY, Weekday.WEDNESDAY,
                            Weekday.THURSDAY, Weekday.FRIDAY), 8, 0, 7 * 60)));
            windows.add(newMock(assetId, ActivityWindowType.LATE_NIGHT_WINDOW, null,
                    new TimeWindow(Weekday.ALL_DAYS, 22, 0, 8 * 60)));
            mocks.put(assetId, windows);
        }
        // Returns a copy of the list, so callers cannot add or remove stored windows. The windows
        // in it are still the stored objects.
        return new ArrayList<ActivityWindow>(windows);
    }

    /**
     * Adds a custom (ALL_HOUR_WINDOW) window to the asset's mock windows.
     */
    public static synchronized ActivityWindow addActivityWindow(long assetId, String name, TimeWindow timeWindow) {
        // Called first so that a new asset gets its two default windows before the custom one, and
        // so that mocks.get below is not null.
        getMockList(assetId);
        ActivityWindow window = newMock(assetId, ActivityWindowType.ALL_HOUR_WINDOW, name, timeWindow);
        // Adds to the stored list, not a copy, so later getMockList calls include the new window.
        mocks.get(assetId).add(window);
        return window;
    }

    /**
     * Renames and reschedules one of the asset's mock windows; null when it has no such window.
     */
    public static synchronized ActivityWindow updateWindow(long assetId, long windowId, String name,
                                                           TimeWindow timeWindow) {
        // Loops over a copy of the list, but the windows are the stored ones, so setName and
        // setTimeWindow change the store directly. A null timeWindow keeps the old schedule.
        for (ActivityWindow window : getMockList(assetId)) {
            if (window.id == windowId) {
                window.setName(name);
                window.setTimeWindow(timeWindow);
                return window;
            }
        }
        return null;
    }

    private static ActivityWindow newMock(long assetId, ActivityWindowType type, String name, TimeWindow timeWindow) {
        ActivityWindow window = new ActivityWindow(type, timeWindow);
        window.id = nextMockId++;
        window.assetId = assetId;
        // The defaults pass null here, which leaves the name as the constructor set it.
        if (name != null) {
            window.name = name;
        }
        return window;
    }
}
