/*
 * Two payment account kinds. Declaring Serializable adds nothing, since Java enums are already
 * serializable.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public enum TPaymentAccountType implements Serializable {
    MRC,
    PAYG;
}
