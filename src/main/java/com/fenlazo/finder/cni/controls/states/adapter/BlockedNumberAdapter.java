/*
 * Chooses which rows the block screen's number list shows, and reports the list's mode to its
 * screen. buildRows picks the recent-activity items only when recent activity is shown and
 * add-contact mode is off, and picks the contact items otherwise. After each change,
 * notifyDataChangedListener passes that same mode to the constructor's context, cast to
 * OnDataChangedListener.
 */
package com.fenlazo.finder.cni.controls.states.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Number list of the block screen: the recent-activity tab lists recent calls and texts, the
 * past-blocks tab the contacts. Without recent activity only the contacts are listed, with no
 * tabs. The context must implement OnDataChangedListener (see BlockAllowAdapter for the others).
 */
public class BlockedNumberAdapter extends BlockAllowAdapter {

    /**
     * Told after every change of the rows.
     */
    public interface OnDataChangedListener {
        /**
         * @param isAddContactMode true when only contacts are listed and the tabs do not apply
         */
        void setAddContactMode(boolean isAddContactMode);
    }

    private final OnDataChangedListener listener;

    public BlockedNumberAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException at construction when the context does not implement
        // OnDataChangedListener, so the fault shows up at once and not at the first change.
        listener = (OnDataChangedListener) context;
    }

    @Override
    protected List<Object> buildRows() {
        List<Object> rows = new ArrayList<>();
        // Both conditions must hold for the activity rows; with recentActivityShown true but
        // add-contact mode on, the contacts are listed.
        if (recentActivityShown && !isAddContactMode()) {
            rows.addAll(activityItems);
        } else {
            rows.addAll(contactItems);
        }
        return rows;
    }

    @Override
    protected void notifyDataChangedListener() {
        listener.setAddContactMode(isAddContactMode());
    }
}
