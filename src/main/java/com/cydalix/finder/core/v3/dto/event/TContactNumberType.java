/*
 * Three categories of contact number, ordered EMERGENCY, NORMAL, SYSTEM by ordinal.
 */
package com.cydalix.finder.core.v3.dto.event;

public enum TContactNumberType {
    
    EMERGENCY,
    NORMAL,
    SYSTEM

}
