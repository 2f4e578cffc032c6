package com.fenlazo.finder.android.common.model;

import java.io.Serializable;

/**
 * Why a line could not be activated during sign-up, passed to the conflicts screen.
 */
public class ActivationConflictDescription implements Serializable {

    private static final long serialVersionUID = 1L;
}
