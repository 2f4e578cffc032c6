/*
 * Serializable class with no fields and only a no-argument constructor.
 */
package com.cydalix.finder.core.v3.dto.signup;

import java.io.Serializable;

/**
 * What a sign-up session knows about the user signing up.
 */
public class TSignUpInfo implements Serializable {
    public TSignUpInfo() {
    }
}
