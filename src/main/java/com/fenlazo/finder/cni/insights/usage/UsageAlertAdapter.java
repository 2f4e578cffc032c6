/*
 * Draws the alert events of one day as rows, using the same row layout as activity rows, with the
 * alert's name, a fixed alert label and the time of day. It keeps no copy of the data: every count
 * and row is read from the public alerts field at the moment the list asks.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.cni.R;

import java.text.DateFormat;

/**
 * Alert rows of one day page, newest first. The page reads and pages the alerts field directly.
 */
public class UsageAlertAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Starts empty and is never null here; whoever replaces it must call notifyDataSetChanged for
     * the list to redraw.
     */
    public EventViewModelBase<AlertEventData> alerts = new EventViewModelBase<AlertEventData>();

    public UsageAlertAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public Object getItem(int position) {
        return alerts.get(position);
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
        // Only the time is formatted, in the device's short style, since all rows belong to one
        // day; an alert without a date shows no time.
        AlertEventData alert = alerts.get(position);

        ((TextView) convertView.findViewById(R.id.event_name)).setText(alert.getName());
        ((TextView) convertView.findViewById(R.id.event_detail)).setText(R.string.usage_event_alert);
        ((TextView) convertView.findViewById(R.id.event_time)).setText(alert.getDate() == null ? null
                : DateFormat.getTimeInstance(DateFormat.SHORT).format(alert.getDate()));
        return convertView;
    }
}
