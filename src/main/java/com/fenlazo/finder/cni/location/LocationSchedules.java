/*
 * Shows the schedules of one child profile in a list and opens the schedule editor to add or
 * change one. onCreate reads the profile id from the launching intent, wires the list to its
 * adapter and fills the title bar from the stored profile. Each onResume fetches the schedules
 * again, and the callback replaces the adapter's contents with the result. The add button opens
 * the editor with only the profile id, while a tapped row also passes its item as the "schedule"
 * extra.
 */
package com.fenlazo.finder.cni.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScheduleDay;
import unnamed.ScheduleFetcher;
import unnamed.ScheduleItem;
import unnamed.ScheduleResult;

public class LocationSchedules extends BaseScreen implements
        AdapterView.OnItemClickListener {

    private long profileId;

    private FontedButton addButton;

    private ListView scheduleList;

    private ScheduleAdapter adapter;

    private TitleBar titleBar;

    private ChildProfile titleBarModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_schedules);

        // The id from the intent is kept in profileId for the fetch and the editor intents, and is
        // also assigned to the inherited requiredAssetId.
        requiredAssetId = profileId = IntentFactory.getAssetId(getIntent());
        adapter = new ScheduleAdapter();

        // Create schedule list
        scheduleList = (ListView) findViewById(R.id.schedule_list);
        scheduleList.setOnItemClickListener(this);
        scheduleList.setAdapter(adapter);

        titleBarModel =  ChildStateController.getChildProfile(this,profileId);

        // Setup add button
        addButton = (FontedButton) findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open new activity to add new schedule
                Intent intent = IntentFactory.createIntent(
                        LocationSchedules.this ,LocationScheduleActivity.class,profileId);
                startActivity(intent);
            }
        });

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChild(titleBarModel);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not only in onCreate, refreshes the list after returning from
        // the editor; the id is sent as its decimal string, e.g. 42 becomes "42".
        new ScheduleFetcher().fetchSchedules("" + profileId, scheduleCallback);
    }

    protected Callback<ApiTaskResponse<ScheduleResult>> scheduleCallback = new Callback<ApiTaskResponse<ScheduleResult>>() {
        @Override
        public void onSuccess(ApiTaskResponse<ScheduleResult> result) {
            ScheduleResult scheduleResult = result.data;
            // clearSchedules does not notify the list; the notifyDataSetChanged inside addResult,
            // which runs next, redraws it once with the new items.
            adapter.clearSchedules();
            adapter.addResult(scheduleResult);
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
     };

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row positions index straight into adapter.schedules, the same list the adapter draws
        // rows from, so position p opens the p-th item shown.
        if (adapter != null && adapter.schedules != null) {
            Intent intent = IntentFactory.createIntent(
                    this,LocationScheduleActivity.class,profileId);
            intent.putExtra("schedule", adapter.schedules.get(position));
            startActivity(intent);
        } else
            Log.error("schedules adapter == null");

    }

    /**
     * Caches a row's three text views so a recycled row skips findViewById; getView stores it as
     * the row's tag.
     */
    static class ViewHolder {
        FontedTextView summaryView;
        FontedTextView notificationsView;
        FontedTextView daysView;
    }

    /**
     * Backs the list with a mutable list of ScheduleItem; items are only appended (addSchedules)
     * or removed all at once (clearSchedules).
     */
    public class ScheduleAdapter extends BaseAdapter {
        List<ScheduleItem> schedules;
        protected LayoutInflater inflater;

        public ScheduleAdapter(List<ScheduleItem> schedules) {
            this.schedules = schedules;
            inflater = getLayoutInflater();
        }

        public ScheduleAdapter() {
            this(new ArrayList<ScheduleItem>());
        }

        public void addSchedules(List<ScheduleItem> entries) {
            schedules.addAll(entries);
            notifyDataSetChanged();
        }

        public void addResult(ScheduleResult scheduleResult) {
            List<ScheduleItem> items = scheduleResult.getSchedules();
            addSchedules(items);
        }


        public void clearSchedules() {
            schedules.clear();
        }

        public int getCount() {
            return schedules.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no row to reuse, so a new row is inflated and its
            // holder built; otherwise the holder saved in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.schedule_list, null);

                holder = new ViewHolder();

                holder.summaryView = (FontedTextView) convertView.findViewById(R.id.summary);
                holder.notificationsView = (FontedTextView) convertView.findViewById(R.id.notifications);
                holder.daysView = (FontedTextView) convertView.findViewById(R.id.days);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.summaryView.setText(schedules.get(position).getSummary());

            StringBuilder sb = new StringBuilder();
            // Joins the day names with ", ", and the trailing separator is cut below; e.g. Mon and
            // Tue give "Mon, Tue, " and then "Mon, Tue".
            for (ScheduleDay sd : schedules.get(position).getScheduleDays()) {
                sb.append(sd.getName()).append(", ");
            }

            // With no days the builder is empty and length - 2 would be negative, so the text is
            // set only when there is at least one day.
            if (schedules.get(position).getScheduleDays().size() != 0){
                holder.notificationsView.setText(sb.substring(0, sb.length() - 2));
            }

            holder.daysView.setText(schedules.get(position).getDays().getLabel());
            return convertView;
        }
    }
}
