/*
 * Keeps one side-menu child's asset id, name, picture and item types, and builds that child's
 * MenuChildLayout on request. Values set before bindMenuItems are copied into the new view at that
 * point, while setImage afterwards goes straight to the view. getKey packs id, types and name into
 * one string that fromKey turns back into an unbound holder, which
 * MenuLayoutAdapter.restoreFromKeys then binds.
 */
package com.fenlazo.sidenav.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenlazo.sidenav.MenuItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * One child's entry in the side menu: its asset, name, picture, item types and the view showing
 * them.
 */
public class MenuChildLayoutHolder {
    public final long assetId;
    public final String displayName;
    public Bitmap image;
    /**
     * The child's menu items; empty for a state that has none.
     */
    public List<MenuItemType.ITEM_TYPE> itemTypes = new ArrayList<MenuItemType.ITEM_TYPE>();
    /**
     * Built by bindMenuItems; null before.
     */
    public MenuChildLayout childLayout;

    public MenuChildLayoutHolder(long assetId, String displayName) {
        this.assetId = assetId;
        this.displayName = displayName;
    }

    /**
     * Creates the child's menu view with its header, and fills in the items and picture already
     * known.
     */
    public final void bindMenuItems(Context context) {
        // Each call makes a new view and drops the reference to any earlier one.
        childLayout = MenuChildLayout.createWithHeader(context, assetId, displayName);
        if (itemTypes != null) {
            childLayout.setItemTypes(itemTypes);
        }
        if (image != null) {
            childLayout.setImage(image);
        }
    }

    public final void setImage(Bitmap image) {
        this.image = image;
        if (childLayout != null) {
            childLayout.setImage(image);
        }
    }

    /**
     * Key to rebuild this holder from, see {@link #fromKey(String)}: asset id, item types and
     * name, separated by ':'.
     */
    public final String getKey() {
        // Example: asset 42 with item types named A and B and the name Sam gives 42:A,B:Sam; with
        // no types it gives 42::Sam.
        StringBuilder buf = new StringBuilder();
        buf.append(assetId).append(':');
        if (itemTypes != null) {
            for (int i = 0; i < itemTypes.size(); i++) {
                if (i > 0) {
                    buf.append(',');
                }
                buf.append(itemTypes.get(i).name());
            }
        }
        buf.append(':');
        if (displayName != null) {
            buf.append(displayName);
        }
        return buf.toString();
    }

    /**
     * Rebuilds a holder, without its view, from a key made by getKey.
     */
    static MenuChildLayoutHolder fromKey(String key) {
        // The name comes last, so it may itself hold ':'.
        String[] parts = key.split(":", 3);
        // A non-numeric id or a key with fewer than two ':' makes this throw; a name saved as null
        // comes back as an empty name.
        MenuChildLayoutHolder holder = new MenuChildLayoutHolder(Long.parseLong(parts[0]), parts[2]);
        holder.itemTypes = new ArrayList<>();
        // An empty middle part means no types; splitting it would give one empty name that valueOf
        // rejects.
        if (parts[1].length() > 0) {
            for (String type : parts[1].split(",")) {
                holder.itemTypes.add(MenuItemType.ITEM_TYPE.valueOf(type));
            }
        }
        return holder;
    }
}
