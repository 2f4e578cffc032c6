/*
 * ListView adapter over a public contacts list that the activity fills and flags with isNewNumber
 * before notifying. Each row reuses the name and number layout with the action button hidden. It
 * fills a ViewHolderPerson stored as the view's tag and sets a content description made of the
 * name plus the block or allow title. The view type follows isNewNumber for all rows at once, so a
 * list only ever shows one kind of row.
 */
package com.fenlazo.finder.cni.controls.states;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.util.ViewHolderPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of SelectBlockAllowActivity: the child's contacts matching the typed text, or,
 * when none matches a typed number, one row offering that number. Each row's tag is its
 * ViewHolderPerson, whose item type tells the two kinds apart.
 */
public class SelectInputAdapter extends BaseAdapter {

    public enum InputItemType {
        CONTACT_LIST_ITEM,
        ADD_NEW_NUMBER_ITEM
    }

    /**
     * The rows to show.
     */
    public List<ChildContact> contacts = new ArrayList<ChildContact>();

    /**
     * Whether the only row is a typed number that matches no contact.
     */
    public boolean isNewNumber;

    private final LayoutInflater inflater;

    private final boolean blockMode;

    public SelectInputAdapter(Context context, boolean blockMode) {
        this.inflater = LayoutInflater.from(context);
        this.blockMode = blockMode;
    }

    @Override
    public int getCount() {
        // A null contacts list gives zero rows.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when contacts changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so the ListView recycles contact rows and new-number rows separately.
        return InputItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so isNewNumber switches the whole list at once.
        return (isNewNumber ? InputItemType.ADD_NEW_NUMBER_ITEM : InputItemType.CONTACT_LIST_ITEM).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPerson holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.name_number_list_item, parent, false);
            convertView.findViewById(R.id.action_button).setVisibility(View.GONE);
            // The holder's item type is fixed at inflation. Since recycling is per view type, a
            // reused view always matches its new row.
            holder = new ViewHolderPerson(convertView, getItemViewType(position),
                    (TextView) convertView.findViewById(R.id.name_text),
                    (TextView) convertView.findViewById(R.id.number_text));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderPerson) convertView.getTag();
        }
        ChildContact contact = contacts.get(position);
        // New-number rows are ChildContact objects too, so both kinds are filled the same way.
        holder.setPerson(contact.getName(), contact.numbersAsString());
        // The name is read back from the holder after setPerson, so the description uses the name
        // exactly as it is shown.
        convertView.setContentDescription(holder.nameView.getText() + ", "
                + convertView.getContext().getString(blockMode ? R.string.select_block_title : R.string.select_allow_title));
        return convertView;
    }
}
