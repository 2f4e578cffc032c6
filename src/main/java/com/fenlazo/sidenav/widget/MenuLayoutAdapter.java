/*
 * Holds the menu's child holders in display order and finds them by position or asset id. The
 * layout keeps its header at view index 0, so addChildView and removeChildView shift each position
 * by one. notifyChanged tells the listener and then empties changedAssetIds, and restoreFromKeys
 * rebuilds every holder from saved keys before notifying once.
 */
package com.fenlazo.sidenav.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the children shown in the side menu, in menu order. Callers change holders directly and
 * then call notifyChanged, which lets the MenuLayout bring its views in line.
 */
public class MenuLayoutAdapter {

    /**
     * Told when the holders changed.
     */
    public interface DataSetListener {
        void onDataSetChanged();
    }

    public final List<MenuChildLayoutHolder> holders = new ArrayList<>();
    /**
     * Assets whose holder was rebuilt since the last notifyChanged.
     */
    public final Set<Long> changedAssetIds = new HashSet<>();
    /**
     * Null until set from within the package; without it notifyChanged only clears
     * changedAssetIds.
     */
    DataSetListener dataSetListener;
    private final Context context;

    public MenuLayoutAdapter(Context context) {
        this.context = context;
    }

    public final int getCount() {
        return holders.size();
    }

    /**
     * @return the holder at the menu position, or null if there is none there
     */
    public final MenuChildLayoutHolder getHolder(int position) {
        if (position < 0 || position >= holders.size()) {
            return null;
        }
        return holders.get(position);
    }

    /**
     * @return the holder of the asset, or null if the menu does not show it
     */
    public final MenuChildLayoutHolder getChildHolder(long assetId) {
        for (MenuChildLayoutHolder holder : holders) {
            // Linear scan; if two holders share an asset id, the first in menu order wins.
            if (holder.assetId == assetId) {
                return holder;
            }
        }
        return null;
    }

    public final boolean isViewOfHolder(android.view.View view, MenuChildLayoutHolder holder) {
        // Identity comparison, so only the exact view built by the holder's last bindMenuItems
        // matches.
        return holder != null && view != null && view == holder.childLayout;
    }

    /**
     * Adds the view of the holder at position to the layout, after its header.
     */
    final void addChildView(MenuLayout layout, int position) {
        // The holder's view must already exist through bindMenuItems, since childLayout is added
        // as it is.
        layout.addView(holders.get(position).childLayout, position + 1);
    }

    /**
     * Removes the view at the menu position from the layout; index 0 of the layout is its header.
     */
    static void removeChildView(MenuLayout layout, int position) {
        layout.removeViewAt(position + 1);
    }

    public final void notifyChanged() {
        if (dataSetListener != null) {
            dataSetListener.onDataSetChanged();
        }
        // Cleared after the listener runs, so the listener must read the changed ids during its
        // call.
        changedAssetIds.clear();
    }

    /**
     * Replaces the holders with those saved as keys (see MenuChildLayoutHolder.getKey) and rebuilds
     * their views.
     */
    final void restoreFromKeys(List<String> keys) {
        // Old holders are dropped; a key that fromKey cannot parse throws partway, leaving only
        // the holders restored so far.
        holders.clear();
        for (String key : keys) {
            MenuChildLayoutHolder holder = MenuChildLayoutHolder.fromKey(key);
            holder.bindMenuItems(context);
            holders.add(holder);
        }
        notifyChanged();
    }
}
