/*
 * Serializable with no fields; a bare instance carries no detail beyond its class.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

/**
 * Why a device could not be located.
 */
public class TLocateError implements Serializable {
    public TLocateError() {
    }
}
