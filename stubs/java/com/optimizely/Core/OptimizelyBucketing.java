/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyBucketing (no registry
 * serves the SDK). Only the module slots are used by the partial source.
 */
package com.optimizely.Core;

import android.support.annotation.Nullable;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

public class OptimizelyBucketing {

    @Nullable
    public ViewModule viewModule;

    @Nullable
    public EditorModule editorModule;

    public OptimizelyBucketing(Optimizely optimizely) {
    }
}
