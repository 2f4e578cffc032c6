/*
 * Shows family member profiles as checkable rows in a RecyclerView. Each profile is wrapped in a
 * CheckableItemWrapper whose selected flag is the only record of the checked state.
 * onBindViewHolder copies the flag to the row. A row tap calls back into onItemClick, which flips
 * the flag, asks for a rebind and reports the new count to the OnDataUpdateListener.
 * getSelectedProfiles reads the flags back in list order.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.viewholder.FamilyMemberViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkable list of family member lines. The checked state lives in the wrappers, so recycled rows
 * are rebound from it. Every change of the selection reports the number of selected lines.
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter implements FamilyMemberViewHolder.FamilyMemberClickHandler {

    public interface OnDataUpdateListener {
        /**
         * @param size the number of selected lines
         */
        void onDataUpdated(int size);
    }

    public final Context context;

    /**
     * Public and replaceable; after changing it, call notifyDataSetChanged so that positions and
     * counts match.
     */
    public List<CheckableItemWrapper<ChildProfile>> items;

    /**
     * The order of the items; the profiles given are expected in this order.
     */
    public final ChildNumberComparator comparator = new ChildNumberComparator();

    /**
     * Names typed for lines that are no longer listed, by phone number, to apply when the line
     * comes back.
     */
    public final Map<String, String> pendingDisplayNames = new HashMap<>();

    private final OnDataUpdateListener listener;

    public FamilyMemberAdapter(Context context, List<ChildProfile> profiles, OnDataUpdateListener listener) {
        this.context = context;
        // Selection is kept only in these wrappers, so replacing items drops the old selection.
        this.items = CheckableItemWrapper.wrapAll(profiles);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_family_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CheckableItemWrapper<ChildProfile> wrapper = items.get(position);
        // onCreateViewHolder does not set the handler, so it is attached here. Without it, taps on
        // the row would not reach onItemClick.
        viewHolder.setClickHandler(this);
        viewHolder.checkbox.setVisibility(View.VISIBLE);
        // The checkbox mirrors wrapper.selected through its selected state, so a recycled row
        // never keeps the previous line's check.
        viewHolder.checkbox.setSelected(wrapper.selected);
        viewHolder.setProfilePicture(wrapper.item.getChildImage());
        viewHolder.setName(wrapper.item.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Toggles the line at the position.
     */
    @Override
    public final void onItemClick(int position) {
        // Guards against positions that no longer exist, such as -1 for a row already removed from
        // the adapter.
        if (position < 0 || position >= items.size()) {
            return;
        }
        CheckableItemWrapper<ChildProfile> wrapper = items.get(position);
        wrapper.selected = !wrapper.selected;
        // Rebinds only this row, so its checkbox picks up the flipped flag.
        notifyItemChanged(position);
        if (listener != null) {
            // The count is recomputed by a full scan, so with 3 of 5 rows checked the listener
            // gets 3.
            listener.onDataUpdated(getSelectedProfiles().size());
        }
    }

    /**
     * @return the selected profiles, in list order
     */
    public final List<ChildProfile> getSelectedProfiles() {
        // A new list is built on each call, so changing it does not touch the selection.
        List<ChildProfile> selected = new ArrayList<>();
        for (CheckableItemWrapper<ChildProfile> wrapper : items) {
            if (wrapper.selected) {
                selected.add(wrapper.item);
            }
        }
        return selected;
    }

    public static class ViewHolder extends FamilyMemberViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public final void refresh() {
            // Spoken state, for example "Ann is checked, checkbox".
            itemView.setContentDescription(name.getText()
                    + (isChecked() ? " is checked, checkbox" : " is not checked, checkbox"));
        }
    }
}
