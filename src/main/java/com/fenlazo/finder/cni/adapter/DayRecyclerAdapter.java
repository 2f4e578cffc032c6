/*
 * Checkable day-of-week list for a multi-select dialog. The row position indexes the names array
 * and is also the item id. The checked set lives in MultiSelectRecyclerAdapter: this class reads
 * it when binding a row and flips it on each tap.
 */
package com.fenlazo.finder.cni.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.dialog.MultiSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;

/**
 * Dialog list of the days of the week (R.array.daysofweek_array, in that order) with a check box
 * each; tapping a row checks or unchecks it.
 */
public class DayRecyclerAdapter extends MultiSelectRecyclerAdapter {
    /**
     * Row labels indexed by adapter position, so a checked position means the name at that index.
     */
    private final String[] items;

    public DayRecyclerAdapter(Context context) {
        this(context.getResources().getStringArray(R.array.daysofweek_array));
    }

    /**
     * The same checkable list over other names.
     */
    protected DayRecyclerAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_multi_select_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at creation, because the
                // holder is reused for other rows; a tap on a row without a position is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setItemChecked(position, !isItemChecked(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void bindDialogViewHolder(RecyclerDialogViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text.setText(items[position]);
        // Set on every bind, because a recycled holder still shows the previous row's check state.
        viewHolder.checkBox.setChecked(isItemChecked(position));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; this stays consistent because the list is fixed at construction.
        return position;
    }

    static class ViewHolder extends RecyclerDialogViewHolder {
        final CheckBox checkBox;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            text = (TextView) itemView.findViewById(R.id.first_text);
        }
    }
}
