/*
 * Base holder for rows of a dialog's RecyclerView list; beyond CNIRecyclerViewHolder it adds only
 * the callback type through which a list reports a clicked position.
 */
package com.fenlazo.finder.cni.ui.dialog;

import android.view.View;

import com.fenlazo.finder.cni.ui.CNIRecyclerViewHolder;

/**
 * Holder of a row in a CustomAlertDialog list.
 */
public abstract class RecyclerDialogViewHolder extends CNIRecyclerViewHolder {

    /**
     * Told of a click on a list row, or of the negative button with
     * DialogInterface.BUTTON_NEGATIVE. The meaning of the result is up to the list.
     */
    public interface OnClickListener {
        boolean onItemClick(int position);
    }

    public RecyclerDialogViewHolder(View itemView) {
        super(itemView);
    }
}
