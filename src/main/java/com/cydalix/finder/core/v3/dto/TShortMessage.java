/*
 * Carries no fields of its own, only a no-argument constructor.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A text message of an asset, as returned by SMSService.
 */
public class TShortMessage implements Serializable {
    public TShortMessage() {
    }
}
