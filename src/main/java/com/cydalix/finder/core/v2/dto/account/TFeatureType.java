/*
 * Feature kinds used as keys in account and asset feature maps.
 */
package com.cydalix.finder.core.v2.dto.account;

public enum TFeatureType {

    LOCATOR,
    DWD,
    FMON,
    CNI

}
