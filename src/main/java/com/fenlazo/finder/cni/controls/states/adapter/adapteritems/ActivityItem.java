/*
 * Wraps one call or text event as a list row and binds it to a name_number_list_item view. The
 * item formats the event's time once, when it is built, in the device's time format. The
 * ViewHolder sets its click handler once, in its constructor, and keeps the last bound item, so a
 * tap always reports the event the view currently shows.
 */
package com.fenlazo.finder.cni.controls.states.adapter.adapteritems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.cni.R;

/**
 * A recent-activity row of the block number list: the name or number of a call or text, with
 * the number and the time of the event. Tapping it selects that number.
 */
public class ActivityItem {
    private final ActivityEventData event;
    private final String time;

    public ActivityItem(Context context, ActivityEventData event) {
        this.event = event;
        // A null date leaves the time empty rather than failing; DateFormat.getTimeFormat follows
        // the context's 12- or 24-hour setting.
        this.time = (event.getDate() == null) ? "" : DateFormat.getTimeFormat(context).format(event.getDate());
    }

    public final ActivityEventData getEvent() {
        return event;
    }

    /**
     * Holds a name_number_list_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Told of the number whose row was tapped.
         */
        public interface OnItemClickListener {
            /**
             * @param name the name of the event's contact, empty or null when unknown
             * @param mdn  the event's number
             */
            void onNumberSelected(String name, String mdn);
        }

        private final TextView nameView;
        private final TextView numberView;
        /**
         * Null until the first bind, so a tap before then is ignored.
         */
        private ActivityItem item;

        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_text);
            numberView = (TextView) itemView.findViewById(R.id.number_text);
            // This row type has no action, so the action button is hidden once when the holder is
            // made.
            itemView.findViewById(R.id.action_button).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // Reads the event through the item kept by bind, so a reused view reports
                        // its current row, not the row it was made for.
                        listener.onNumberSelected(item.event.getName(), item.event.getNumber());
                    }
                }
            });
        }

        /**
         * Shows the event; without a name the name line shows the number and the second line only
         * the time.
         */
        public final void bind(ActivityItem item) {
            this.item = item;
            String name = item.event.getName();
            // Example: name "Ann", number "555", time "10:30" show "Ann" above "555, 10:30"; a
            // null or empty name shows "555" above "10:30".
            boolean hasName = name != null && name.length() > 0;
            nameView.setText(hasName ? name : item.event.getNumber());
            numberView.setText(hasName ? item.event.getNumber() + ", " + item.time : item.time);
            // Set on every bind, so the number line is always visible for an activity row.
            numberView.setVisibility(View.VISIBLE);
        }
    }
}
