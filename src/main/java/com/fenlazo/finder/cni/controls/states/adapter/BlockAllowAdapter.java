/*
 * RecyclerView adapter that keeps activity items and contact items, asks the subclass for the row
 * list through buildRows, and redraws. Every public mutator ends in refresh: adding items,
 * switching tabs and toggling add-all. refresh rebuilds the rows, notifies the RecyclerView and
 * then the subclass listener, so after any public call the rows match the items. Rows are plain
 * Objects: the view type and the binding are chosen by instanceof, and the click listeners come
 * from casting the context.
 */
package com.fenlazo.finder.cni.controls.states.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.ActivityItem;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.AddAllItem;
import com.fenlazo.finder.cni.controls.states.adapter.adapteritems.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Number list of SelectBlockAllowActivity. It keeps the recent-activity rows and the contact rows
 * it was given; the subclass decides which of them are shown. The context must implement the
 * OnItemClickListener of ActivityItem, ContactItem and AddAllItem, which are told of row taps.
 */
public abstract class BlockAllowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types; any row that is neither an ActivityItem nor a ContactItem is treated as
     * TYPE_ADD_ALL.
     */
    private static final int TYPE_ACTIVITY = 0;
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_ADD_ALL = 2;

    protected final Context context;
    /**
     * Items are only ever added; nothing in this class removes them.
     */
    protected final List<ActivityItem> activityItems = new ArrayList<>();
    protected final List<ContactItem> contactItems = new ArrayList<>();
    /**
     * Created once, so the same add-all row object is reused by every rebuild.
     */
    protected final AddAllItem addAllItem;
    /** True while the recent-activity tab is selected, false for the past-blocks tab. */
    protected boolean recentActivityShown = true;
    /**
     * Off by default; only setAddAllEnabled changes it.
     */
    protected boolean addAllEnabled = false;
    /** The rows shown, each an ActivityItem, ContactItem or AddAllItem. */
    private List<Object> rows = new ArrayList<>();

    protected BlockAllowAdapter(Context context) {
        this.context = context;
        addAllItem = new AddAllItem(context);
    }

    /**
     * @return the rows to show, built from the items and the selected tab
     */
    protected abstract List<Object> buildRows();

    /**
     * Tells the subclass's listener that the rows changed.
     */
    protected abstract void notifyDataChangedListener();

    public final void addActivityItems(List<ActivityItem> items) {
        // Activity items are added as given, with no duplicate check unlike contacts.
        activityItems.addAll(items);
        refresh();
    }

    /**
     * Adds the contacts not listed yet; a contact whose numbers are already listed is skipped.
     */
    public final void addContactItems(List<ContactItem> items) {
        // Duplicates within one batch are skipped as well, because each item is checked against a
        // list that already holds the earlier ones.
        for (ContactItem item : items) {
            if (!hasContact(item.getNumbers())) {
                contactItems.add(item);
            }
        }
        refresh();
    }

    public final void setAddAllEnabled(boolean enabled) {
        addAllEnabled = enabled;
        refresh();
    }

    public final void showRecentActivity() {
        recentActivityShown = true;
        refresh();
    }

    public final void showPastBlocks() {
        recentActivityShown = false;
        refresh();
    }

    /**
     * @return true when the list only offers contacts to add: there is no recent activity to pick
     * from
     */
    public final boolean isAddContactMode() {
        // Depends only on the stored activity items, not on the tab or on the rows shown.
        return activityItems.isEmpty();
    }

    /**
     * @return true when no row is shown
     */
    public final boolean isEmpty() {
        // Checks the built rows, so a list showing only the add-all row is not empty.
        return rows.isEmpty();
    }

    private boolean hasContact(String numbers) {
        for (ContactItem item : contactItems) {
            // Null-safe equality on the numbers string: two null values match, so at most one
            // contact without numbers is kept.
            if (item.getNumbers() == null ? numbers == null : item.getNumbers().equals(numbers)) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        // Order matters here. The rows are replaced before notifyDataSetChanged so that the
        // RecyclerView reads the new count, and the listener runs last so it sees the updated
        // list.
        rows = buildRows();
        notifyDataSetChanged();
        notifyDataChangedListener();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof ActivityItem) {
            return TYPE_ACTIVITY;
        }
        return (row instanceof ContactItem) ? TYPE_CONTACT : TYPE_ADD_ALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three row types share one layout and differ only in their holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_number_list_item, parent, false);
        switch (viewType) {
            case TYPE_ACTIVITY:
                // The context cast fails when the holder is created if the context lacks the
                // listener for that row type.
                return new ActivityItem.ViewHolder(view, (ActivityItem.ViewHolder.OnItemClickListener) context);
            case TYPE_CONTACT:
                return new ContactItem.ViewHolder(view, (ContactItem.ViewHolder.OnItemClickListener) context);
            default:
                return new AddAllItem.ViewHolder(view, (AddAllItem.ViewHolder.OnItemClickListener) context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder matches the row because onCreateViewHolder built it from getItemViewType for
        // this same position.
        Object row = rows.get(position);
        if (row instanceof ActivityItem) {
            ((ActivityItem.ViewHolder) holder).bind((ActivityItem) row);
        } else if (row instanceof ContactItem) {
            ((ContactItem.ViewHolder) holder).bind((ContactItem) row);
        } else {
            ((AddAllItem.ViewHolder) holder).bind((AddAllItem) row);
        }
    }
}
