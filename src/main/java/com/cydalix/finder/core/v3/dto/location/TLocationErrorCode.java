/*
 * Lists the reasons a location request can fail, from polling and protocol errors to timeouts.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

public enum TLocationErrorCode implements Serializable {
    POLLING_SERVER_ERROR,
    SERVICE_UNAVAILABLE,
	/* Nothing more precise? */
    PROTOCOL_ERROR,
    SERVICE_OVERLOADED,
    TIMEOUT,
    OTHER_ERROR
}
