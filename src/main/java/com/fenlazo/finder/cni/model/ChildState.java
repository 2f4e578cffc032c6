/*
 * Lists the states a child's line can hold; the activation check in ActivatingIntentService moves
 * a line to STATE_ACTIVATED or STATE_ACTIVATING_TIMEOUT.
 */
package com.fenlazo.finder.cni.model;

/**
 * Where a child's line stands with the companion app. The constant names are stored (DataStore
 * saves them with toString and reads them back with valueOf), so they must not be renamed.
 */
public enum ChildState {
    STATE_UNACTIVATED,
    STATE_ACTIVATING,
    STATE_ACTIVATING_TIMEOUT,
    STATE_ACTIVATED,
    STATE_TAMPER,
    STATE_SUSPENDED
}
