/*
 * Holds only static final fields and cannot be instantiated, so the build's carrier, feature list
 * and menu layout are fixed when the class loads. The lists are made with
 * Collections.singletonList, which is immutable. Adding a feature or a menu item at run time
 * throws UnsupportedOperationException, so such changes belong in this class.
 */
package com.fenlazo.build;

import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums.MenuBottomType;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums.MenuConfig;

import java.util.Collections;
import java.util.List;

/**
 * Build configuration: the carrier this build of the app is made for, the features it offers and
 * how its side menu is put together. Callers read the carrier under both names, so both hold the
 * same value.
 */
public final class FeatureSettings {

    public static final Carrier CARRIER = Carrier.ATT;

    /**
     * Assigned from CARRIER, so both names refer to the same constant.
     */
    public static final Carrier carrier = CARRIER;

    /** The features whose settings this build shows. */
    public static final List<FeatureType> FEATURES = Collections.singletonList(FeatureType.CNI);

    /** The headers at the top of the side menu. */
    public static final MenuConfig menuConfig = MenuConfig.DEFAULT;

    /**
     * The items at the bottom of the side menu. This build reaches controls through each child's
     * own menu items, so the bottom only holds settings.
     */
    public static final List<MenuBottomType> menuBottomTypes = Collections.singletonList(MenuBottomType.SETTINGS);

    /**
     * Private constructor: the class is used only through its static fields.
     */
    private FeatureSettings() {
    }
}
