/*
 * Turns the phone's call log and SMS store into lists of ActivityEventData. Each Source subclass
 * supplies a query and a row mapping. Source.read runs the query, maps the rows, names each event
 * from childProfile, and catches read failures. loadEvents reads its own two sources on a new
 * thread, sorts the combined events and posts them to the main thread.
 */
package com.fenlazo.finder.cni.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the calls and texts of this phone as activity events, for when the app runs on the
 * child's own phone. Each source names the events by the contacts of its child profile.
 */
public class EventProvider {

    /**
     * Public fields, so a caller can set each source's childProfile before loadEvents reads it.
     */
    public final CallLogSource callLogSource = new CallLogSource();

    public final SmsSource smsSource = new SmsSource();

    private final Context context;

    public EventProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the calls and texts since the time in the background and hands them, newest first, to
     * the callback on the main thread. A source whose permission is missing adds nothing.
     *
     * @param since time in ms; events before it are left out
     */
    public final void loadEvents(final long since, final Callback<EventViewModelBase<ActivityEventData>> callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread
        // called loadEvents.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                final EventViewModel<ActivityEventData> events = new EventViewModel<ActivityEventData>();
                for (ActivityEventData event : callLogSource.read(resolver, since)) {
                    events.add(event);
                }
                for (ActivityEventData event : smsSource.read(resolver, since)) {
                    events.add(event);
                }
                // Each source returns its own date-descending list, and the two are put into one
                // order only by this sort.
                events.sort();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even when both sources failed, with an empty result.
                        callback.onSuccess(events);
                        callback.onFinish();
                    }
                });
            }
        }, "EventProvider").start();
    }

    /**
     * One kind of event on the phone.
     */
    public abstract static class Source {
        /**
         * The child whose contacts name the events; events keep their number as name without it.
         */
        public ChildProfile childProfile;

        /**
         * @return the events since the time; empty when they cannot be read
         */
        public final List<ActivityEventData> read(ContentResolver resolver, long since) {
            List<ActivityEventData> events = new ArrayList<ActivityEventData>();
            Cursor cursor = null;
            try {
                cursor = query(resolver, since);
                // A null cursor ends the loop at once and yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    ActivityEventData event = toEvent(cursor);
                    if (event != null) {
                        String name = childProfile == null ? null : childProfile.getContactNames(event.getNumber());
                        // A missing profile or an unknown number falls back to the number.
                        // Example: number "555" with no matching contact is named "555".
                        event.setName(name != null ? name : event.getNumber());
                        events.add(event);
                    }
                }
            } catch (SecurityException e) {
                Log.debug("No permission to read " + getClass().getSimpleName());
            } catch (RuntimeException e) {
                Log.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return events;
        }

        /**
         * The cursor's column order must match the indexes that toEvent reads.
         */
        abstract Cursor query(ContentResolver resolver, long since);

        /**
         * @return the event of the cursor row, or null to skip it
         */
        abstract ActivityEventData toEvent(Cursor cursor);
    }

    /**
     * Calls from the call log; missed calls count as incoming.
     */
    public static class CallLogSource extends Source {
        @Override
        Cursor query(ContentResolver resolver, long since) {
            // Only calls whose DATE in ms is at or after since, newest first; since is bound as a
            // selection argument.
            return resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    CallLog.Calls.DATE + " >= ?", new String[]{String.valueOf(since)},
                    CallLog.Calls.DATE + " DESC");
        }

        @Override
        ActivityEventData toEvent(Cursor cursor) {
            String number = cursor.getString(0);
            if (number == null || number.length() == 0) {
                return null;
            }
            ActivityEventData event = new ActivityEventData();
            event.setNumber(number);
            event.setDate(new Date(cursor.getLong(1)));
            // The call's duration, taken as stored in the call log's DURATION column.
            event.setDurationSeconds(cursor.getInt(2));
            // Every type other than outgoing, including missed and rejected calls, becomes
            // incoming.
            event.setType(cursor.getInt(3) == CallLog.Calls.OUTGOING_TYPE
                    ? ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_OUTGOING
                    : ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_INCOMING);
            return event;
        }
    }

    /**
     * Received and sent texts.
     */
    public static class SmsSource extends Source {
        /**
         * The SMS store is queried through this URI with the raw column names address, date and
         * type.
         */
        private static final Uri SMS_URI = Uri.parse("content://sms");
        /** Message type of a sent text; received ones are 1. */
        private static final int TYPE_SENT = 2;

        @Override
        Cursor query(ContentResolver resolver, long since) {
            // Only texts whose date in ms is at or after since, newest first.
            return resolver.query(SMS_URI, new String[]{"address", "date", "type"},
                    "date >= ?", new String[]{String.valueOf(since)}, "date DESC");
        }

        @Override
        ActivityEventData toEvent(Cursor cursor) {
            String number = cursor.getString(0);
            if (number == null || number.length() == 0) {
                return null;
            }
            ActivityEventData event = new ActivityEventData();
            event.setNumber(number);
            event.setDate(new Date(cursor.getLong(1)));
            // Any type other than TYPE_SENT becomes incoming, so rows that are neither received
            // nor sent are counted as incoming too.
            event.setType(cursor.getInt(2) == TYPE_SENT
                    ? ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_OUTGOING
                    : ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_INCOMING);
            return event;
        }
    }
}
