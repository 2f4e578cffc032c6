/*
 * Feeds a list with one text row per conflict string, followed by one row holding the confirm
 * button, whose clicks go to the listener given at construction. The conflict list is taken once
 * in the constructor, so the row count stays at its size plus one. The two row kinds are kept
 * apart as view types, so a recycled view is only handed back for its own kind.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivationConflictDescription;
import com.fenlazo.finder.cni.R;

import java.util.List;

/**
 * Rows of SignUpConflictsActivity: one a conflict of the description, then a last row with the
 * confirm button.
 */
public class SignUpConflictsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final List<String> conflicts;

    private final View.OnClickListener confirmListener;

    public SignUpConflictsAdapter(Context context, ActivationConflictDescription description,
            View.OnClickListener confirmListener) {
        this.inflater = LayoutInflater.from(context);
        this.conflicts = description.getConflicts();
        this.confirmListener = confirmListener;
    }

    @Override
    public int getCount() {
        // The extra row is the confirm row; with no conflicts the list shows only that row.
        return conflicts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < conflicts.size() ? conflicts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is given only to the last row, which lets getView reuse convertView without
        // checking its layout.
        return position < conflicts.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == conflicts.size()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sign_up_conflicts_confirm, parent, false);
                // The listener is attached only when the row is inflated; a recycled confirm row
                // already has it, as the listener never changes.
                convertView.findViewById(R.id.confirm_button).setOnClickListener(confirmListener);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_item_textview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.first_text)).setText(conflicts.get(position));
        return convertView;
    }
}
