/*
 * Holds two enums the build uses for the side menu: where its bottom items sit, counted back from
 * the end of the layout, and which header stubs it shows. There are only constants and read-only
 * accessors, and nothing is stored between calls.
 */
package com.fenlazo.finder.cni.model;

/**
 * The choices a build makes about its side menu (see com.fenlazo.build.FeatureSettings).
 */
public final class FeatureSettingsEnums {

    /**
     * The items below the children in the side menu. Each is found by its place counted from the
     * end of the menu layout: the filler is last (-1), then the controls item (-2), then settings
     * (-3), then the divider (-4).
     */
    public enum MenuBottomType {
        SETTINGS(-3),
        CONTROLS(-2);

        /**
         * Negative for every constant shown: with ten children in the menu layout, SETTINGS's -3
         * points at index 7.
         */
        private final int indexFromLast;

        MenuBottomType(int indexFromLast) {
            this.indexFromLast = indexFromLast;
        }

        /**
         * @return the negative place of the item from the end of the menu layout's children
         */
        public int getIndexFromLast() {
            return indexFromLast;
        }
    }

    /**
     * The headers the side menu shows at its top, by the number of their stub (menu_header_stub0).
     */
    public enum MenuConfig {
        DEFAULT(0);

        private final int[] headersAvailable;

        MenuConfig(int... headersAvailable) {
            this.headersAvailable = headersAvailable;
        }

        public int[] getHeadersAvailable() {
            // Returns a copy, so a caller that changes the array cannot alter the constant shared
            // by every other caller.
            return headersAvailable.clone();
        }
    }

    private FeatureSettingsEnums() {
    }
}
