/*
 * Has no fields, only a public no-argument constructor, and is Serializable.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

/**
 * Where a device was found.
 */
public class TLocateData implements Serializable {
    public TLocateData() {
    }
}
