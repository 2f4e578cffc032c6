/*
 * Supplies list rows for a feedback prompt dialog, each showing one SimpleItem's text.
 * setListeners stores two click callbacks that onCreateViewHolder copies into each new holder, so
 * they must be set before rows are created, and later changes reach only holders created
 * afterward. A row click first reports the holder's adapter position to the dialog listener, if
 * one is set, and then passes the clicked view to the item click listener.
 */
package com.fenlazo.finder.cni.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.SimpleItem;

import java.util.List;

public class FeedbackPromptAdapter extends RecyclerView.Adapter {
    protected List<SimpleItem> items;
    protected RecyclerDialogViewHolder.OnClickListener listener;
    protected View.OnClickListener itemClickListener;
    /**
     * Read once from resources in the constructor and appended to each row's content description.
     */
    private String buttonSuffix;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Tagging the row view with its holder lets a click listener that receives only the view
        // get the holder back through getTag.
        holder.itemView.setTag(viewHolder);
        viewHolder.textView.setText(items.get(position).text);
        // The spoken label is the item text followed by the suffix string, so an item "Yes" is
        // read as "Yes" plus that suffix.
        viewHolder.textView.setContentDescription(items.get(position).text + buttonSuffix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_feedback_prompt_list_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.listener = listener;
        holder.clickListener = itemClickListener;
        v.setOnClickListener(holder.clickHandler);
        return holder;
    }

    public static class ViewHolder extends RecyclerDialogViewHolder {
        public TextView textView;
        public OnClickListener listener;
        public View.OnClickListener clickListener;

        View.OnClickListener clickHandler = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog listener is optional and gets the position, while the item click
                // listener is called after it with the view itself.
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }

                clickListener.onClick(view);
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public FeedbackPromptAdapter(Context context, List<SimpleItem> items) {
        this.items = items;
        this.buttonSuffix = context.getString(R.string.button_suffix_content_desc);
    }

    @Override

    public int getItemCount() {
        return items.size();
    }

    public final SimpleItem getItem(int position) {
        return items.get(position);
    }

    @Override

    public long getItemId(int position) {
        // Ids are positions, so an id belongs to a slot in the list rather than to a particular
        // item.
        return position;
    }

    public final void setListeners(RecyclerDialogViewHolder.OnClickListener listener, View.OnClickListener itemClickListener) {
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

}
