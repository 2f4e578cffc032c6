package com.fenlazo.finder.cni.insights.usage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.EventViewModelBase;

import java.util.List;

/**
 * Shows up to five fixed header views, followed by either activity rows or alert rows.
 * showActivity chooses which list is shown.
 */
public class UsageToggleAdapter extends BaseAdapter {

    /** The event type passed to the activity adapter. **/
    private final int eventType;

    /** The header count. **/
    private int headerCount;

    /** The first header's linear layout view. **/
    LinearLayout firstHeader;

    /** The second header's view. **/
    View secondHeader;

    /** The third header's view. **/
    View thirdHeader;

    /** The fourth header's linear layout view. **/
    LinearLayout fourthHeader;

    /** The fifth header's view. **/
    View fifthHeader;

    /** Whether the adapter should be showing activity. **/
    boolean showActivity;

    /** The usage activity adapter. **/
    UsageActivityAdapter activityAdapter;

    /** The usage alert adapter. **/
    UsageAlertAdapter alertAdapter;

    /** Whether the item at the last header position is enabled **/
    boolean footerEnabled = true;

    public UsageToggleAdapter(Activity mContext, int headerCount,
                              List<View> headers, int eventType) {
        this.eventType = eventType;
        alertAdapter = new UsageAlertAdapter(mContext);
        activityAdapter = new UsageActivityAdapter(mContext, this.eventType);
        this.headerCount = headerCount;
        // Headers past the fifth are ignored. The first and fourth must be LinearLayouts or the
        // cast fails. headerCount is taken separately from headers.size().
        for (int i = 0; i < headers.size(); i++) {
            switch (i) {
                case 0:
                    firstHeader = (LinearLayout) headers.get(i);
                    break;
                case 1:
                    secondHeader = headers.get(i);
                    break;
                case 2:
                    thirdHeader = headers.get(i);
                    break;
                case 3:
                    fourthHeader = (LinearLayout) headers.get(i);
                    break;
                case 4:
                    fifthHeader = headers.get(i);
                    break;
            }
        }
        showActivity = true;
    }

    /**
     * Gets the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headerCount) {
            return getHeaderView(position);
        } else if (showActivity) {
            return activityAdapter.getView(position - headerCount, convertView, parent);
        } else {
            return alertAdapter.getView(position - headerCount, convertView, parent);
        }
    }

    /**
     * Gets the count.
     */
    @Override
    public int getCount() {
        // Counts only the list being shown, plus the headers.
        return (showActivity ? activityAdapter.getCount() : alertAdapter.getCount()) + headerCount;
    }

    /**
     * Checks if the adapter is empty.
     */
    @Override
    public boolean isEmpty() {
        // True only when both lists are empty, whatever is shown. Headers are not counted.
        return activityAdapter.getCount() == 0 && alertAdapter.getCount() == 0;
    }

    /**
     * Gets the Item by position.
     */
    @Override
    public Object getItem(int position) {
        if (position < headerCount) {
            return getHeaderView(position);
        } else if (showActivity) {
            return activityAdapter.getItem(position - headerCount);
        } else {
            return alertAdapter.getItem(position - headerCount);
        }
    }

    /**
     * Gets the item id by position.
     */
    @Override
    public long getItemId(int position) {
        if (position < headerCount) {
            return -1;
        } else if (showActivity) {
            return activityAdapter.getItemId(position - headerCount);
        } else {
            return alertAdapter.getItemId(position - headerCount);
        }
    }

    /**
     * Notifies the shown adapter and this adapter of a data change.
     */
    @Override
    public void notifyDataSetChanged() {
        if (showActivity) {
            activityAdapter.notifyDataSetChanged();
        } else {
            alertAdapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Sets the adapter data.
     */
    public final void setActivityData(EventViewModelBase<ActivityEventData> eventViewModel) {
        activityAdapter.setData(eventViewModel);
    }

    /**
     * Sets the adapter data.
     */
    public final void setAlertData(EventViewModelBase<AlertEventData> eventViewModel) {
        // Alert data is wrapped in a new EventViewModel, while activity data goes through setData.
        alertAdapter.alerts = new EventViewModel<AlertEventData>(eventViewModel);
    }

    /**
     * Gets the viewtype count.
     */
    @Override
    public int getViewTypeCount() {
        // Type ranges are activity [0, a), then alert [a, a+b), then one type per header from a+b
        // up. For example, with a=2, b=3 and 5 headers, the count is 10.
        return headerCount + activityAdapter.getViewTypeCount() + alertAdapter.getViewTypeCount();
    }

    /**
     * Gets the view type for the position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            // For header 0 with a=2 and b=3, the type is 5. The types stay distinct from every row
            // type.
            return position + activityAdapter.getViewTypeCount() + alertAdapter.getViewTypeCount();
        } else if (showActivity) {
            return activityAdapter.getItemViewType(position - headerCount);
        } else {
            return alertAdapter.getItemViewType(position - headerCount) + activityAdapter.getViewTypeCount();
        }
    }

    /**
     * Gets a header view.
     *
     * @param position The position of the header.
     * @return The view for the header.
     */
    private View getHeaderView(int position) {
        View headerView = null;
        switch (position) {
            case 0:
                headerView = firstHeader;
                break;
            case 1:
                headerView = secondHeader;
                break;
            case 2:
                headerView = thirdHeader;
                break;
            case 3:
                headerView = fourthHeader;
                break;
            case 4:
                headerView = fifthHeader;
                break;
        }
        return headerView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 1 is always enabled, and this check comes before the footerEnabled one. The
        // last header position follows footerEnabled. All other positions use BaseAdapter's
        // default of true.
        if (position == 1) {
            return true;
        } else if (position == headerCount - 1) {
            return footerEnabled;
        }

        return super.isEnabled(position);
    }
}
