/*
 * Serializable with no fields; only a no-argument constructor is defined.
 */
package com.cydalix.finder.core.v3.dto.admintool;

import java.io.Serializable;

/**
 * A super user (support staff) account.
 */
public class TSuperUserData implements Serializable {
    public TSuperUserData() {
    }
}
