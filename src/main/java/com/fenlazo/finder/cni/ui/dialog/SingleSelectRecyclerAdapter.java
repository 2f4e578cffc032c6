/*
 * Shows SimpleItem texts with radio buttons, reusing the parent's checked-state map but keeping at
 * most one entry in it. A row click reaches selectListener through the holder; it checks that row
 * through selectItem and then asks the caller's listener. The listener field is read at click
 * time, but itemClickListener is copied into each holder as it is created. So setListeners must
 * run before the list first creates its rows, or those rows keep a null external listener.
 */
package com.fenlazo.finder.cni.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.util.viewholder.RadioButtonViewHolder;

import java.util.List;

/**
 * Dialog list of SimpleItems with radio buttons; checking a row unchecks the others.
 */
public class SingleSelectRecyclerAdapter extends MultiSelectRecyclerAdapter {
    private final List<SimpleItem> items;
    private RecyclerDialogViewHolder.OnClickListener listener;
    private View.OnClickListener itemClickListener;

    /**
     * Checks the clicked row, then tells the listener.
     */
    private final RecyclerDialogViewHolder.OnClickListener selectListener =
            new RecyclerDialogViewHolder.OnClickListener() {
                @Override
                public boolean onItemClick(int position) {
                    selectItem(position);
                    // With no listener the click counts as handled (true); otherwise the
                    // listener's answer goes back to the holder.
                    return listener == null || listener.onItemClick(position);
                }
            };

    public SingleSelectRecyclerAdapter(List<SimpleItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_single_select_list_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // The holder gets the internal and the external listener, then bindClick hooks the row
        // layout to the holder's internalClickListener, which RadioButtonViewHolder defines.
        holder.clickListener = selectListener;
        holder.externalClickListener = itemClickListener;
        holder.bindClick();
        return holder;
    }

    @Override
    public void bindDialogViewHolder(RecyclerDialogViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text.setText(items.get(position).text);
        // Set on every bind because RecyclerView reuses holders across positions, so a reused row
        // would otherwise keep an old checked state.
        viewHolder.setChecked(isItemChecked(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes if the list is reordered.
        return position;
    }

    public final SimpleItem getItem(int position) {
        return items.get(position);
    }

    /**
     * @return the position of the first item with this text, or -1
     */
    public final int indexOf(String text) {
        // Compares by toString() so that styled CharSequence texts match a plain String; items
        // with null text are skipped, and a null argument never matches.
        for (int i = 0; i < items.size(); i++) {
            CharSequence itemText = items.get(i).text;
            if (itemText != null && itemText.toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param listener          told of the clicked position, after the row is checked
     * @param itemClickListener called with the row view after that, e.g. to close the dialog
     */
    public final void setListeners(RecyclerDialogViewHolder.OnClickListener listener, View.OnClickListener itemClickListener) {
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Checks the row at position and unchecks the others.
     */
    public final void selectItem(int position) {
        // Clearing first keeps at most one position checked. An out-of-range position, such as -1
        // from indexOf, leaves nothing checked.
        checkedItems.clear();
        if (position >= 0 && position < items.size()) {
            checkedItems.put(position, true);
        }
        // Every row is rebound because the previously checked position is not kept after the
        // clear.
        notifyDataSetChanged();
    }

    @Override
    public void setItemChecked(int position, boolean checked) {
        // Checking goes through selectItem so the one-choice rule holds; unchecking only stores
        // false for that position.
        if (checked) {
            selectItem(position);
        } else {
            super.setItemChecked(position, false);
        }
    }

    static class ViewHolder extends RadioButtonViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        void bindClick() {
            itemLayout.setOnClickListener(internalClickListener);
        }

        @Override
        public void refresh() {
            // Copies the button's selected state into its checked state when the holder refreshes.
            button.setChecked(button.isSelected());
        }
    }
}
