/*
 * List adapter that shows ChildContact rows with a name, an optional number and a remove button.
 * Each button is tagged with its row's contact id, and a click hands that id to the NumberListener
 * set by the owning screen, which decides what removal means.
 */
package com.fenlazo.finder.cni.controls.states;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.util.NameNumberAdapter;

import java.util.List;

/**
 * Adapter for the blocked or allowed contact list in BlockOrAllowFragment
 */
public class BlockOrAllowFragAdapter extends NameNumberAdapter<ChildContact> {

    public interface NumberListener {
        void onRemoveRequested(long phoneNumberId);
    }

    /**
     * Stays null until the owner assigns it; remove clicks are ignored while it is null.
     */
    NumberListener listener;

    public BlockOrAllowFragAdapter(Context context, List<ChildContact> numbers) {
        super(context, numbers, true);

        inflater = LayoutInflater.from(context);

        itemContentDesc = context.getResources().getString(R.string.x_list_item_content_desc);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NameNumberViewHolder nnvh;
        if (view == null) {
            view = inflater.inflate(R.layout.name_number_list_item, viewGroup, false);

            // Only newly inflated rows get the delete icon, click listener, padding and
            // description; recycled rows already carry them in their holder.
            nnvh = createViewHolder(view, null, R.drawable.edittext_delete);
            nnvh.actionButton.setOnClickListener(removeClickListener);
            nnvh.actionButton.setTag(items.get(i).getId());
            // Copies the right padding to all four sides so the icon is inset evenly.
            nnvh.actionButton.setPadding(nnvh.actionButton.getPaddingRight(),
                    nnvh.actionButton.getPaddingRight(),
                    nnvh.actionButton.getPaddingRight(),
                    nnvh.actionButton.getPaddingRight());
            nnvh.actionButton.setContentDescription(itemContentDesc);
            view.setTag(nnvh);
        } else {
            nnvh = (NameNumberViewHolder) view.getTag();
            // Recycled views need the tag of the contact now shown in this row
            nnvh.actionButton.setTag(items.get(i).getId());
        }

        ChildContact pn = items.get(i);

        String name = pn.getName();
        String number = pn.numbersAsString();

        // When the name and the number string match, passing null as the second line avoids
        // showing the same text twice.
        bindView(i, view, name, (name.equals(number)) ? null : number,
                context.getString(R.string.button_suffix_content_desc));

        return view;
    }

    private String itemContentDesc;

    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        /**
         * @see View.OnClickListener#onClick(View)
         */
        public void onClick(View v) {
            // getView stores the id boxed as a Long, so this cast matches the tag; a missing tag
            // skips the request.
            Long idOfContact = (Long) v.getTag();
            if (listener != null && idOfContact != null) {
                listener.onRemoveRequested(idOfContact);
            }
        }
    };
}
