/*
 * Four constants, INSIDE, OUTSIDE, INSIDE_OUTSIDE and NONE, with no extra state.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public enum TAlertDirection implements Serializable
{
    INSIDE,
    OUTSIDE,
    INSIDE_OUTSIDE,
    NONE;


}
