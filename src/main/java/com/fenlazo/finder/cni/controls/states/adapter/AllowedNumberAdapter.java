/*
 * Allow-screen variant of BlockAllowAdapter: its rows are the optional add-all row followed by
 * every contact item. Activity items and the selected tab play no part. After each refresh it
 * tells the context whether any contact is left.
 */
package com.fenlazo.finder.cni.controls.states.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Number list of the allow screen: the family members that can be allowed, after the "add all"
 * row when that is enabled. The context must implement OnDataChangedListener (see
 * BlockAllowAdapter for the others).
 */
public class AllowedNumberAdapter extends BlockAllowAdapter {

    /**
     * Told after every change of the rows.
     */
    public interface OnDataChangedListener {
        /**
         * @param isAddingFamily true when no family member is left to allow, so the list is empty
         */
        void startAddFamilyMember(boolean isAddingFamily);
    }

    private final OnDataChangedListener listener;

    public AllowedNumberAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException during construction if the context does not implement
        // the listener.
        listener = (OnDataChangedListener) context;
    }

    @Override
    protected List<Object> buildRows() {
        List<Object> rows = new ArrayList<>();
        // For example, add-all enabled with two contacts gives three rows with add-all first;
        // add-all disabled with no contacts gives an empty list.
        if (addAllEnabled) {
            rows.add(addAllItem);
        }
        rows.addAll(contactItems);
        return rows;
    }

    @Override
    protected void notifyDataChangedListener() {
        // Runs on every refresh, after notifyDataSetChanged. It passes true when contactItems is
        // empty, even if the add-all row is still shown.
        listener.startAddFamilyMember(contactItems.isEmpty());
    }
}
