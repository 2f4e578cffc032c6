/*
 * Three roles a billed party can hold for a billing event.
 */
package com.cydalix.finder.core.v3.dto.event;

public enum TBilledRole {
    
    PARENT,
    CHILD,
    PRIMARY_ACCOUNT_HOLDER;

}
