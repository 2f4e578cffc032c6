/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Variable.OptimizelyVariables (no registry
 * serves the SDK): live variables answer the value set for their key, else their default. The
 * stand-in downloads no data file, so values are only those put in values.
 */
package com.optimizely.Variable;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.Map;

public class OptimizelyVariables {

    @Nullable
    public EditorModule editorModule;

    /**
     * Values set for variable keys.
     */
    public final Map<String, Object> values = new HashMap<>();

    public OptimizelyVariables(Optimizely optimizely) {
    }

    @NonNull
    public <T> LiveVariable<T> getLiveVariable(@NonNull String key, @NonNull T defaultValue, @NonNull Class<T> type) {
        return new LiveVariable<>(key, defaultValue, this, type);
    }

    /**
     * @throws ClassCastException when the value set is not of the variable's type
     */
    public <T> T getVariableValue(@NonNull String key, @NonNull T defaultValue, @NonNull Class<T> type) {
        Object value = values.get(key);
        return value == null ? defaultValue : type.cast(value);
    }
}
