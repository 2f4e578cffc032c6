/*
 * Draws activity events as rows of name, detail and time in one shared row layout. The page
 * supplies a whole event model with setData and calls notifyDataSetChanged itself. getItems and
 * clear work on that same model, so their changes show on the next redraw. The dayOffset given at
 * construction only chooses whether the time column carries the date.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.FormatUtil;

import java.text.DateFormat;

/**
 * Activity rows (calls, texts, picture messages, app installs and use), newest first.
 */
public class UsageActivityAdapter extends BaseAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;

    /**
     * Days back of the page the rows belong to, whose rows show the time only. A negative value
     * means rows of several days, which show the date too.
     */
    private final int dayOffset;

    /**
     * Never null: it starts empty and setData replaces null with an empty model, so getCount and
     * getLastItem need no null check.
     */
    private EventViewModelBase<ActivityEventData> items = new EventViewModelBase<ActivityEventData>();

    public UsageActivityAdapter(Activity activity, int dayOffset) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dayOffset = dayOffset;
    }

    public final void setData(EventViewModelBase<ActivityEventData> eventViewModel) {
        items = eventViewModel != null ? eventViewModel : new EventViewModelBase<ActivityEventData>();
    }

    /**
     * Returns the live model, not a copy; changes to it change the rows.
     */
    public final EventViewModelBase<ActivityEventData> getItems() {
        return items;
    }

    /**
     * @return the oldest row shown, or null when there is none
     */
    public final ActivityEventData getLastItem() {
        // With rows newest first, the last index is the oldest event; e.g. with 3 rows it is
        // items.get(2).
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public final void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.usage_event_list_item, parent, false);
        }
        ActivityEventData event = items.get(position);

        // A known contact name wins; otherwise the event's number is formatted for display.
        String name = event.getName() != null ? event.getName() : FormatUtil.formatPhoneNumber(event.getNumber());
        String detail = activity.getString(getTypeText(event.getType()));
        // Calls and app use have a length; texts and installs do not.
        if (event.getDurationSeconds() > 0) {
            // Example: an incoming call of 125 seconds gets the incoming-call text with "02:05"
            // through usage_event_with_duration.
            detail = activity.getString(R.string.usage_event_with_duration, detail,
                    DateUtils.formatElapsedTime(event.getDurationSeconds()));
        }
        if (event.isBlocked()) {
            // Applied after the duration, so a blocked call's text wraps the text that already
            // holds its length.
            detail = activity.getString(R.string.usage_event_blocked, detail);
        }
        String time = null;
        if (event.getDate() != null) {
            // Both formats follow the device locale; an event without a date leaves the time
            // column empty.
            time = (dayOffset < 0 ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    : DateFormat.getTimeInstance(DateFormat.SHORT)).format(event.getDate());
        }

        ((TextView) convertView.findViewById(R.id.event_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.event_detail)).setText(detail);
        ((TextView) convertView.findViewById(R.id.event_time)).setText(time);
        return convertView;
    }

    private static int getTypeText(ActivityEventData.ACTIVITY_EVENT_TYPE type) {
        switch (type) {
            case CALL_INCOMING:
                return R.string.usage_event_call_incoming;
            case CALL_OUTGOING:
                return R.string.usage_event_call_outgoing;
            case TEXT_INCOMING:
                return R.string.usage_event_text_incoming;
            case TEXT_OUTGOING:
                return R.string.usage_event_text_outgoing;
            case MMS_INCOMING:
                return R.string.usage_event_mms_incoming;
            case MMS_OUTGOING:
                return R.string.usage_event_mms_outgoing;
            case APP_INSTALLED:
                return R.string.usage_event_app_installed;
            default:
                // Every other type, such as app use, shares the app activity text.
                return R.string.usage_event_app_activity;
        }
    }
}
