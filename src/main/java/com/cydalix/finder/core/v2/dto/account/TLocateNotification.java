/*
 * Three serializable notification modes, named for locate events, with no fields.
 */
package com.cydalix.finder.core.v2.dto.account;

import java.io.Serializable;

public enum TLocateNotification implements Serializable {

    EVERY_LOCATE,

    PERIODICALLY,

    ON_LOCATABLE;

}
