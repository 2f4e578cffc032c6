package com.cydalix.finder.core.v2.dto;

/**
 * Feature support level
 */
public enum TFeatureSupportLevel {
    /** All features supported */
    ALL_FEATURES,
    /** No features supported */
    NO_FEATURES
}
