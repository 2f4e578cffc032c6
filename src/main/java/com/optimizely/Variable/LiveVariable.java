/*
 * Wraps one named variable that has a typed default value. Each call to getValue reads the current
 * value through OptimizelyVariables and falls back to the default when the lookup fails with a
 * type mismatch.
 */
package com.optimizely.Variable;

import android.support.annotation.NonNull;

public class LiveVariable<T> {

    public interface Callback<T> {
    }

    @NonNull
    private final String key;

    @NonNull
    private final T defaultValue;

    @NonNull
    private final OptimizelyVariables variables;

    @NonNull
    private Class<T> type;

    protected LiveVariable(@NonNull String key,
                           @NonNull T defaultValue,
                           @NonNull OptimizelyVariables variables,
                           @NonNull Class<T> type) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.variables = variables;
        this.type = type;
    }

    @NonNull
    public final T getValue() {
        T value;
        try {
            // The cast to T is unchecked because of erasure, so the catch handles a
            // ClassCastException raised inside getVariableValue rather than by this cast.
            value = (T) this.variables.getVariableValue(this.key, this.defaultValue, this.type);
        } catch (ClassCastException e) {
            value = this.defaultValue;
        }
        return value;
    }
}
