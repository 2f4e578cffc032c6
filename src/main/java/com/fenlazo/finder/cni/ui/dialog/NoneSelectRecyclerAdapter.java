/*
 * Supplies rows for a dialog list in which no row is shown as selected: each row shows an item's
 * text and, when present, its sub-text on a second line. onCreateViewHolder and onBindViewHolder
 * delegate to the public createHolder and bindItem. The public listener is handed to each holder
 * in createHolder, so it must be assigned before rows are created. A row click reports the
 * holder's adapter position to that listener if one is set.
 */
package com.fenlazo.finder.cni.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.SimpleItem;

import java.util.List;

/**
 * Provides views for a dialog list where none are selected
 */
public class NoneSelectRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Stores the list passed to the constructor, and getItemCount, getItem and bindItem read it on
     * each call.
     */
    public List<SimpleItem> items;
    public RecyclerDialogViewHolder.OnClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public NoneSelectRecyclerAdapter(List<SimpleItem> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id belongs to a slot in the list rather than to a particular
        // item.
        return position;
    }

    public ViewHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_none_select_list_item, parent, false);
        ViewHolder holder = new ViewHolder(v, R.id.first_text);
        // The listener is copied into the holder here, so assigning a new adapter listener later
        // does not reach rows that already exist.
        holder.bindClickListener(v, listener);
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.firstText.setText(items.get(position).text);
        // Holders are reused for other positions, so both branches set the second line; with
        // subText null it is cleared and set to GONE, which also removes its space from the row.
        if (items.get(position).subText != null) {
            holder.secondText.setText(items.get(position).subText);
            holder.secondText.setVisibility(View.VISIBLE);
        } else {
            holder.secondText.setText("");
            holder.secondText.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerDialogViewHolder {
        public OnClickListener listener;
        public ImageView image;
        public TextView firstText;
        public TextView secondText;
        public RelativeLayout textLayout;

        /**
         * textId chooses which view becomes firstText; secondText, image and textLayout are found
         * by fixed ids.
         */
        public ViewHolder(View itemView, int textId) {
            super(itemView);

            textLayout = (RelativeLayout) itemView.findViewById(R.id.text_layout);
            firstText = (TextView) itemView.findViewById(textId);
            secondText = (TextView) itemView.findViewById(R.id.second_text);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        private View.OnClickListener clickHandler = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            }
        };

        /**
         * Stores the listener that clickHandler reads and routes clicks on the given view through
         * clickHandler.
         */
        public final void bindClickListener(View view, RecyclerDialogViewHolder.OnClickListener listener) {
            this.listener = listener;
            view.setOnClickListener(clickHandler);
        }

    }
}
