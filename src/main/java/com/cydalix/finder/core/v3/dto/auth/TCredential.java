package com.cydalix.finder.core.v3.dto.auth;

import java.io.Serializable;

/**
 * A credential sent to AuthService.auth inside a TCredentialContainer.
 */
public interface TCredential extends Serializable {
}
