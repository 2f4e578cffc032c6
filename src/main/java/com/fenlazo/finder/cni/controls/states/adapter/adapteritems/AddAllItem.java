/*
 * A single fixed row whose text is read from the select_allow_add_all string resource when the
 * item is built. Its ViewHolder hides the number line and the action button, and reports each tap
 * to the listener without any item data.
 */
package com.fenlazo.finder.cni.controls.states.adapter.adapteritems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

/**
 * The row that allows every listed family member at once.
 */
public class AddAllItem {
    private final String text;

    public AddAllItem(Context context) {
        text = context.getString(R.string.select_allow_add_all);
    }

    public final String getText() {
        return text;
    }

    /**
     * Holds a name_number_list_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Told when the row was tapped.
         */
        public interface OnItemClickListener {
            void onAddAllSelected();
        }

        private final TextView nameView;

        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_text);
            // Only the name line is used, so the number line and the action button are hidden
            // once, when the holder is made.
            itemView.findViewById(R.id.number_text).setVisibility(View.GONE);
            itemView.findViewById(R.id.action_button).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap carries no data, so it is reported even before any bind.
                    listener.onAddAllSelected();
                }
            });
        }

        public final void bind(AddAllItem item) {
            // The text was resolved when the item was built, so bind does no resource lookup.
            nameView.setText(item.getText());
        }
    }
}
