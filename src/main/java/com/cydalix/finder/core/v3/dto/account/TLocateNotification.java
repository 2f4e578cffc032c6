/*
 * Three serializable locate notification modes, with no data or behavior.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;

public enum TLocateNotification implements Serializable {
    EVERY_LOCATE,

    PERIODICALLY,

    ON_LOCATABLE,
}
