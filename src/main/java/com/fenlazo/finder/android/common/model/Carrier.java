/*
 * Carrier constants passed to the mock lines and to Capability.capabilitiesByCarrier.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The carriers the app can be built for.
 */
public enum Carrier {
    ATT,
    VERIZON,
    SPRINT
}
