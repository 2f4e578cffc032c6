package com.cydalix.finder.core.v3.dto;

/**
 * Describes the set of features a client application
 * should support.
 */
public enum TFeatureSupportLevel
{
    /**
     * Support all features.
     */
    ALL_FEATURES,
    /**
     * Don't support any features.
     */
    NO_FEATURES;
}
