/*
 * Four alert directions. INSIDE_OUTSIDE is a distinct constant, not a combination of flags.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public enum TAlertDirection implements Serializable {
    INSIDE,
    OUTSIDE,
    INSIDE_OUTSIDE,
    NONE;
}
