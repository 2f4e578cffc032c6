package com.cydalix.finder.core.v2.dto.auth.signup;

import com.cydalix.finder.core.v2.dto.auth.TCredential;

/**
 * A marker interface to denote a credential that is being used to perform a
 * sign up operation.
 */
public interface TSignUpCredential extends TCredential
{
  // Marker interface.
}
