/*
 * Keeps a checked flag per adapter position for a RecyclerView list in a SparseBooleanArray.
 * onBindViewHolder casts each holder and passes it to the subclass's bindDialogViewHolder, which
 * reads isItemChecked to draw the row. setItemChecked stores the flag, then rebinds only that row.
 */
package com.fenlazo.finder.cni.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * Dialog list whose rows can be checked. Subclasses create and fill the rows; this class keeps
 * which positions are checked.
 */
public abstract class MultiSelectRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Keys are adapter positions; nothing shifts them when items are inserted or removed.
     */
    protected final SparseBooleanArray checkedItems = new SparseBooleanArray();

    public MultiSelectRecyclerAdapter() {
        super();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Throws ClassCastException if a subclass's onCreateViewHolder returns a holder that is
        // not a RecyclerDialogViewHolder.
        bindDialogViewHolder((RecyclerDialogViewHolder) holder, position);
    }

    /**
     * Fills the row at position, showing whether it is checked.
     */
    public abstract void bindDialogViewHolder(RecyclerDialogViewHolder holder, int position);

    public void setItemChecked(int position, boolean checked) {
        checkedItems.put(position, checked);
        notifyItemChanged(position);
    }

    public boolean isItemChecked(int position) {
        // Positions never set read as false, SparseBooleanArray's default.
        return checkedItems.get(position);
    }

    /**
     * @return a copy of the checked state by position
     */
    public SparseBooleanArray getCheckedItems() {
        // Changes to the returned array don't reach the adapter's own state.
        return checkedItems.clone();
    }
}
