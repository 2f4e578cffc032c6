/*
 * Declares no members of its own, so any implementer is simply a TCredential of this sign-up type.
 */
package com.cydalix.finder.core.v3.dto.auth.signup;

import com.cydalix.finder.core.v3.dto.auth.TCredential;

public interface TSignUpCredential extends TCredential {
}
