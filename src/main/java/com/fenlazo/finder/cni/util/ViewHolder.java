/*
 * Base row holder that keeps the row view and a fixed item type, read back through getItemType;
 * ViewHolderPerson extends it with text views.
 */
package com.fenlazo.finder.cni.util;

import android.view.View;

/**
 * Views of one list row, kept as the row's tag. The item type tells which kind of row it is.
 */
public class ViewHolder {

    public final View rowView;

    private final int itemType;

    public ViewHolder(View rowView, int itemType) {
        this.rowView = rowView;
        this.itemType = itemType;
    }

    public final int getItemType() {
        return itemType;
    }
}
