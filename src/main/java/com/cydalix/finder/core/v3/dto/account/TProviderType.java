/*
 * Names the provider that each TCapabilityProviderStatus reports on.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;

public enum TProviderType implements Serializable {
	
	SPARKLE,
	CARRIER;
	
}
