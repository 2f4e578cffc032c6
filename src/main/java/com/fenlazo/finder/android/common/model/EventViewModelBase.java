/*
 * Wraps a mutable ArrayList of events that screens fill, slice and sort. getList hands out the
 * live list, so changes made through it show in the model, and the reverse.
 */
package com.fenlazo.finder.android.common.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of events, newest first once sorted.
 */
public class EventViewModelBase<T extends EventData> {

    protected List<T> list = new ArrayList<T>();

    public EventViewModelBase() {
    }

    /**
     * The events are copied in, so later changes to the caller's list don't reach the model; a
     * null list throws from addAll.
     */
    public EventViewModelBase(List<T> events) {
        list.addAll(events);
    }

    public final List<T> getList() {
        return list;
    }

    public final int size() {
        return list.size();
    }

    public final boolean isEmpty() {
        return list.isEmpty();
    }

    public final T get(int index) {
        return list.get(index);
    }

    public final void add(T event) {
        list.add(event);
    }

    public final void add(int index, T event) {
        list.add(index, event);
    }

    public final void addAll(EventViewModelBase<? extends T> events) {
        list.addAll(events.list);
    }

    public final T remove(int index) {
        return list.remove(index);
    }

    /**
     * Returns a new model holding a copy of the events from start (inclusive) to end (exclusive).
     */
    public final EventViewModelBase<T> subSet(int start, int end) {
        // subList throws IndexOutOfBoundsException for a range outside 0..size or a start above
        // the end; the constructor copies the view, so the result does not depend on this model.
        return new EventViewModelBase<T>(list.subList(start, end));
    }

    /**
     * Sorts by date, newest first; events without a date go last.
     */
    public final void sort() {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T e1, T e2) {
                // Any null date is ordered after a dated event, and two nulls tie;
                // Collections.sort is stable, so ties keep their current order.
                if (e1.getDate() == null || e2.getDate() == null) {
                    return e1.getDate() == null ? (e2.getDate() == null ? 0 : 1) : -1;
                }
                // The arguments are swapped to reverse Date order, so a later date sorts first.
                return e2.getDate().compareTo(e1.getDate());
            }
        });
    }

    public final void clear() {
        list.clear();
    }
}
