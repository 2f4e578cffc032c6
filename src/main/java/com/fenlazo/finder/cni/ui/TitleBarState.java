/*
 * Changeable description of what a title bar shows. A state is built empty, from a side-menu entry
 * by create, or by copy from another state. create fills only title and subtitle and leaves every
 * other field at its default, so callers set images, flags and descriptions themselves.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums;
import com.fenlazo.sidenav.MenuItemType;

/**
 * What a TitleBar shows: texts, images and the flags saying which images are active (left
 * 0xff00 group, right 0x1, penultimate right 0x10, antepenultimate right 0x20).
 */
public class TitleBarState {
    public CharSequence title;
    public CharSequence subtitle;
    public boolean centerText;
    public boolean backEnabled;
    public int textPadding;
    public int imageSize;
    public int flags;
    public Drawable leftDrawable;
    public Drawable leftBackground;
    public Drawable rightDrawable;
    public Drawable rightBackground;
    public Drawable dividerDrawable;
    public Drawable penultimateRightDrawable;
    public Drawable penultimateRightBackground;
    public Drawable antepenultimateRightDrawable;
    public Drawable antepenultimateRightBackground;
    public String leftDescription;
    public String rightDescription;
    public String penultimateRightDescription;
    public String antepenultimateRightDescription;

    public TitleBarState() {
    }

    /**
     * The state of the page a menu entry leads to: the entry's title and, for a child's page, the
     * child's name. A null type means the bottom entry is meant.
     */
    public static TitleBarState create(Context context, MenuItemType.ITEM_TYPE type, long assetId,
                                       FeatureSettingsEnums.MenuBottomType bottomType) {
        // Starts from the defaults: no flags, no images, zero size and padding, and back disabled.
        TitleBarState state = new TitleBarState();
        // The menu item type takes precedence, and bottomType is checked only when type is null.
        if (type != null) {
            state.title = type.getReadableString(context);
            // An assetId of -1 skips the lookup; otherwise the subtitle is set only when a profile
            // is found for the id.
            if (assetId != -1) {
                ChildProfile child = ChildStateController.getChildProfile(context, assetId);
                if (child != null) {
                    state.subtitle = child.getDisplayName();
                }
            }
        } else if (bottomType == FeatureSettingsEnums.MenuBottomType.SETTINGS) {
            state.title = context.getString(R.string.settings);
        } else if (bottomType == FeatureSettingsEnums.MenuBottomType.CONTROLS) {
            state.title = context.getString(R.string.controls_activity_title_text);
        }
        // With a null type and a bottom type other than SETTINGS or CONTROLS, the state returned
        // is blank.
        return state;
    }

    /**
     * Shallow copy: both states share the same CharSequence and Drawable instances, so a change to
     * a shared Drawable, such as its bounds or tint, shows in both, while reassigning a field
     * affects only one of them.
     */
    public final TitleBarState copy() {
        TitleBarState copy = new TitleBarState();
        copy.title = title;
        copy.subtitle = subtitle;
        copy.centerText = centerText;
        copy.backEnabled = backEnabled;
        copy.textPadding = textPadding;
        copy.imageSize = imageSize;
        // The flags are copied as one int, so all the image activity bits travel together.
        copy.flags = flags;
        copy.leftDrawable = leftDrawable;
        copy.leftBackground = leftBackground;
        copy.rightDrawable = rightDrawable;
        copy.rightBackground = rightBackground;
        copy.dividerDrawable = dividerDrawable;
        copy.penultimateRightDrawable = penultimateRightDrawable;
        copy.penultimateRightBackground = penultimateRightBackground;
        copy.antepenultimateRightDrawable = antepenultimateRightDrawable;
        copy.antepenultimateRightBackground = antepenultimateRightBackground;
        copy.leftDescription = leftDescription;
        copy.rightDescription = rightDescription;
        copy.penultimateRightDescription = penultimateRightDescription;
        copy.antepenultimateRightDescription = antepenultimateRightDescription;
        return copy;
    }
}
