/*
 * Narrows a child's activity events for the block and allow screens. groupEvents keeps one event
 * per phone number, and filterByTrustState drops numbers that are already among the child's
 * contacts of a given trust state. Both build new view models and match numbers through the
 * private contains helper. That helper uses android.telephony.PhoneNumberUtils.compare, so
 * differently written forms of one number count as equal.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a child's activity events into the list of numbers the block and allow screens offer.
 */
public final class EventUtil {

    private EventUtil() {
    }

    /**
     * @return one event per number, its newest, newest first; events without a number are left out
     */
    public static EventViewModelBase<ActivityEventData> groupEvents(EventViewModelBase<ActivityEventData> events) {
        // Sorting a copy leaves the caller's model in its original order. The first event met for
        // each number in sorted order is the one kept.
        EventViewModel<ActivityEventData> sorted = new EventViewModel<ActivityEventData>(events);
        sorted.sort();
        EventViewModel<ActivityEventData> grouped = new EventViewModel<ActivityEventData>();
        List<String> numbers = new ArrayList<String>();
        for (ActivityEventData event : sorted.getList()) {
            String number = event.getNumber();
            // Matching is a linear scan per event, so grouping n events costs up to n squared
            // comparisons.
            if (number == null || number.length() == 0 || contains(numbers, number)) {
                continue;
            }
            numbers.add(number);
            grouped.add(event);
        }
        return grouped;
    }

    /**
     * @return the events whose number is not already a contact of the child in the trust state
     */
    public static EventViewModelBase<ActivityEventData> filterByTrustState(EventViewModelBase<ActivityEventData> events,
                                                                         ChildProfile child, TrustState trustState) {
        // A null child returns the same model that was passed in, not a copy.
        if (child == null) {
            return events;
        }
        List<String> numbers = new ArrayList<String>();
        for (ChildContact contact : child.getContacts().values()) {
            if (contact.getTrustState() == trustState) {
                numbers.addAll(contact.getContactNumbers());
            }
        }
        EventViewModel<ActivityEventData> filtered = new EventViewModel<ActivityEventData>();
        for (ActivityEventData event : events.getList()) {
            // An event with a null number never matches, so it is always kept.
            if (!contains(numbers, event.getNumber())) {
                filtered.add(event);
            }
        }
        return filtered;
    }

    private static boolean contains(List<String> numbers, String number) {
        for (String known : numbers) {
            // Null entries on either side are skipped, because compare is only called on two
            // non-null strings.
            if (known != null && number != null && PhoneNumberUtils.compare(known, number)) {
                return true;
            }
        }
        return false;
    }
}
