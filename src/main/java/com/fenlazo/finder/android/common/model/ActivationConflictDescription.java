/*
 * Carries conflict texts as a Serializable object so they can be passed between screens.
 * Serialization works only when the list given is itself serializable.
 */
package com.fenlazo.finder.android.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Why lines could not be activated during sign-up, passed to the conflicts screen: one text a
 * conflict.
 */
public class ActivationConflictDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> conflicts;

    public ActivationConflictDescription(List<String> conflicts) {
        // The list is kept as given, not copied.
        this.conflicts = conflicts;
    }

    public final List<String> getConflicts() {
        return conflicts;
    }
}
