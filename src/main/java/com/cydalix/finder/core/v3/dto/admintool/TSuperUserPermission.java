/*
 * Serializable with no fields of its own; only a no-argument constructor.
 */
package com.cydalix.finder.core.v3.dto.admintool;

import java.io.Serializable;

/**
 * A permission granted to a super user.
 */
public class TSuperUserPermission implements Serializable {
    public TSuperUserPermission() {
    }
}
