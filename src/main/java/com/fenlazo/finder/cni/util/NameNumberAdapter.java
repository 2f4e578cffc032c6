/*
 * Shared base for adapters whose rows show a name, an optional number and an optional action
 * image. createViewHolder looks up the row's views once by id and applies the action image and the
 * default background. bindView takes that holder from the row's tag, creating and storing one when
 * it is missing, and writes the name, the number and the spoken description. A null items makes
 * the list empty.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

import java.util.List;

/**
 * Base of the lists whose rows show a name, an optional number and an optional action button
 * (layout name_number_list_item or one with the same ids). Subclasses build rows in getView with
 * createViewHolder and fill them with bindView.
 */
public abstract class NameNumberAdapter<T> extends BaseAdapter {

    /**
     * Views of one row, kept as the row's tag.
     */
    public static class NameNumberViewHolder {
        public View rowView;
        public View iconContainer;
        public ImageView icon;
        public TextView nameView;
        public TextView numberView;
        public ImageView actionButton;
    }

    protected final Context context;

    protected LayoutInflater inflater;

    /**
     * Public and replaceable; after changing it, call notifyDataSetChanged so that the list
     * redraws.
     */
    public List<T> items;

    /**
     * Whether the row layout has its own background; rows without one get the list row selector.
     */
    protected final boolean hasBackground;

    /**
     * Bottom padding subclasses give the last row.
     */
    protected final int bottomPadding;

    public NameNumberAdapter(Context context, List<T> items, boolean hasBackground) {
        this.context = context;
        this.items = items;
        this.hasBackground = hasBackground;
        this.inflater = LayoutInflater.from(context);
        // Read once here from the medium_vertical_padding dimension, as whole pixels.
        this.bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.medium_vertical_padding);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below getCount; when items is null there are none.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items changes.
        return position;
    }

    /**
     * Finds the row's views and keeps them in the holder.
     *
     * @param view             the row
     * @param holder           the holder to fill, for subclasses with more views; null for a new one
     * @param actionDrawableId image of the action button; -1 hides the button
     * @return the filled holder
     */
    protected final NameNumberViewHolder createViewHolder(View view, NameNumberViewHolder holder, int actionDrawableId) {
        if (holder == null) {
            holder = new NameNumberViewHolder();
        }
        holder.rowView = view;
        // Views missing from the row layout are left null. Only the number view and the action
        // button are checked for null later, so the name view must exist.
        holder.iconContainer = view.findViewById(R.id.icon_container);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.nameView = (TextView) view.findViewById(R.id.name_text);
        holder.numberView = (TextView) view.findViewById(R.id.number_text);
        holder.actionButton = (ImageView) view.findViewById(R.id.action_button);
        if (holder.actionButton != null) {
            if (actionDrawableId == -1) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setImageResource(actionDrawableId);
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }
        if (!hasBackground) {
            // Applied on every call, so a recycled row passed in again keeps the selector.
            view.setBackgroundResource(R.drawable.content_block_middle_selector);
        }
        return holder;
    }

    /**
     * Shows the name and number in a row built with createViewHolder. A null number hides the
     * number line. With a suffix, the row's spoken description is the name, the number and the
     * suffix.
     */
    protected final void bindView(int position, View view, String name, String number, String contentDescSuffix) {
        NameNumberViewHolder holder = (NameNumberViewHolder) view.getTag();
        if (holder == null) {
            // createViewHolder does not set the tag itself; storing it here means the lookups
            // happen once per row view. A holder created here always has the action button hidden.
            holder = createViewHolder(view, null, -1);
            view.setTag(holder);
        }
        holder.nameView.setText(name);
        if (holder.numberView != null) {
            holder.numberView.setText(number);
            holder.numberView.setVisibility(number == null ? View.GONE : View.VISIBLE);
        }
        if (contentDescSuffix != null) {
            StringBuilder description = new StringBuilder();
            if (name != null) {
                description.append(name);
            }
            if (number != null) {
                // The suffix is appended with no separator: name "Ann", number "555-1234" and
                // suffix ", double tap to call" give "Ann 555-1234, double tap to call". Without a
                // suffix, the row's existing description is left as it is.
                description.append(' ').append(number);
            }
            view.setContentDescription(description.append(contentDescSuffix).toString());
        }
    }
}
