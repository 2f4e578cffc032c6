/*
 * Holds one contact's name and comma-separated numbers for a row, and binds them to a
 * name_number_list_item view. The values arrive only through setContact after construction, so
 * both are null until it is called. The ViewHolder keeps the last bound item, and its click
 * handler, set once, passes that item's name and whole number string to the listener.
 */
package com.fenlazo.finder.cni.controls.states.adapter.adapteritems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

/**
 * A contact row of the block/allow number list: the contact's name and numbers. Tapping it
 * selects the contact.
 */
public class ContactItem {
    /**
     * Null until setContact runs; bind treats null like empty and shows the numbers in its place.
     */
    private String name;
    /** The contact's numbers, separated by commas. */
    private String numbers;

    /**
     * @param context the screen the row is shown on
     */
    public ContactItem(Context context) {
    }

    /**
     * @param name    the name to show; empty when the contact has none
     * @param numbers the numbers, separated by commas
     */
    public final void setContact(String name, String numbers) {
        this.name = name;
        // Stored as given, so numbers goes unchanged to the view and to the click listener.
        this.numbers = numbers;
    }

    public final String getName() {
        return name;
    }

    public final String getNumbers() {
        return numbers;
    }

    /**
     * Holds a name_number_list_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Told of the contact whose row was tapped.
         */
        public interface OnItemClickListener {
            /**
             * @param name the contact's name, empty when it has none
             * @param mdn  the contact's numbers, separated by commas
             */
            void onNumberSelected(String name, String mdn);
        }

        private final TextView nameView;
        private final TextView numberView;
        /**
         * Null until the first bind, so taps before then are ignored.
         */
        private ContactItem item;

        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_text);
            numberView = (TextView) itemView.findViewById(R.id.number_text);
            itemView.findViewById(R.id.action_button).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // The whole comma-separated string is passed as mdn, not a single number.
                        listener.onNumberSelected(item.getName(), item.getNumbers());
                    }
                }
            });
        }

        /**
         * Shows the contact; without a name the name line shows the numbers and the number line is
         * hidden.
         */
        public final void bind(ContactItem item) {
            this.item = item;
            // Example: name "Bo" with numbers "555,666" shows "Bo" above "555,666"; an empty name
            // shows "555,666" on the name line and hides the number line.
            boolean hasName = item.getName() != null && item.getName().length() > 0;
            nameView.setText(hasName ? item.getName() : item.getNumbers());
            numberView.setText(item.getNumbers());
            // Set on every bind because one holder may show a named contact after an unnamed one
            // that hid this line.
            numberView.setVisibility(hasName ? View.VISIBLE : View.GONE);
        }
    }
}
