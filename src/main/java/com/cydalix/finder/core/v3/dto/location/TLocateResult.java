/*
 * Has no fields; TLocationEvent keeps one of these as its result.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

/**
 * The result of a locate request.
 */
public class TLocateResult implements Serializable {
    public TLocateResult() {
    }
}
