/*
 * Abstract holder whose constructor binds annotated view fields right after the base holder is set
 * up.
 */
package com.fenlazo.finder.cni.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base RecyclerView holder; binds the subclass's annotated views to the row view.
 */
public abstract class CNIRecyclerViewHolder extends RecyclerView.ViewHolder {

    public CNIRecyclerViewHolder(View itemView) {
        super(itemView);
        // This runs before subclass constructor bodies, so the bound views are already set there.
        ButterKnife.bind(this, itemView);
    }
}
